/*
 * Builds outgoing game packets through one shared writer. Each send method calls open with a
 * one-byte command code, writes its payload to packet.out, then calls close, so that open, write,
 * close order must be kept. Values passed as int go out through writeByte, which keeps only the
 * low eight bits. clears drops the shared instance so the next getInstance creates a fresh one.
 */
package unnamed;

import java.io.IOException;

public final class NetworkSender2 extends PacketWriter {
	private static NetworkSender2 instance;
	static { Static.regClass(57);cinitclone();}
	public static void cinitclone(){}
	/**
	 * Creates the writer on first call and returns that same object until clears resets it.
	 */
	public static NetworkSender2 getInstance() {
		if (instance == null)
			instance = new NetworkSender2();
		return instance;
	}

	public final void sendQuit() {
		open((byte) 6);
		close();
	}

	public final void sendSelectIndex(byte byte0) {
		open((byte) 7);
		writeByte(byte0);
		close();
	}

	/**
	 * The int is cut to one byte by writeByte, so 300 is sent as 44.
	 */
	public final void sendByteByteInt(byte byte0, byte byte1, int i) {
		open((byte) 56);
		try {
			packet.out.writeByte(byte0);
			packet.out.writeByte(byte1);
			packet.out.writeByte(i);
		} catch (Exception _ex) {
		}
		close();
	}

	public final void sendUtfString(byte byte0, byte byte1, String s) {
		open((byte) 8);
		try {
			packet.out.writeByte(byte0);
			packet.out.writeByte(byte1);
			packet.out.writeUTF(s);
		} catch (IOException _ex) {
		}
		close();
	}

	public final void sendFindTable() {
		open((byte) 28);
		close();
	}

	public final void sendCancel() {
		open((byte) -18);
		close();
	}

	/**
	 * Uses command 21, like sendFourBytes and sendThreeBytes; the three differ only in payload.
	 * The length goes out as one byte, so a 256-element array is announced as 0.
	 */
	public final void sendByteArray(byte byte0, byte byte1, byte abyte0[]) {
		open((byte) 21);
		try {
			packet.out.writeByte(byte0);
			packet.out.writeByte(byte1);
			packet.out.writeByte(abyte0.length);
			for (int i = 0; i < abyte0.length; i++)
				packet.out.write(abyte0[i]);

		} catch (Exception _ex) {
		}
		close();
	}

	public final void sendPairCode49(byte byte0, byte byte1) {
		open((byte) 49);
		try {
			packet.out.writeByte(byte0);
			packet.out.writeByte(byte1);
		} catch (Exception _ex) {
		}
		close();
	}

	public final void sendPairCode53(byte byte0, byte byte1) {
		open((byte) 53);
		try {
			packet.out.writeByte(byte0);
			packet.out.writeByte(byte1);
		} catch (Exception _ex) {
		}
		close();
	}

	public final void sendFourBytes(byte byte0, byte byte1, byte byte2,
			byte byte3) {
		open((byte) 21);
		try {
			packet.out.writeByte(byte0);
			packet.out.writeByte(byte1);
			packet.out.writeByte(byte2);
			packet.out.writeByte(byte3);
		} catch (Exception _ex) {
		}
		close();
	}

	/**
	 * Wire order differs from parameter order: i1 and j1 follow the two leading bytes, then i, j,
	 * k, l.
	 */
	public final void sendPlacement(byte byte0, byte byte1, int i, int j,
			int k, int l, int i1, int j1) {
		open((byte) 22);
		try {
			packet.out.writeByte(byte0);
			packet.out.writeByte(byte1);
			packet.out.writeByte(i1);
			packet.out.writeByte(j1);
			packet.out.writeByte(i);
			packet.out.writeByte(j);
			packet.out.writeByte(k);
			packet.out.writeByte(l);
		} catch (Exception _ex) {
		}
		close();
	}

	public final void sendThreeBytes(byte byte0, byte byte1, byte byte2) {
		open((byte) 21);
		try {
			packet.out.writeByte(byte0);
			packet.out.writeByte(byte1);
			packet.out.writeByte(byte2);
		} catch (Exception _ex) {
		}
		close();
	}

	public final void sendCode63(byte byte0, byte byte1) {
		open((byte) 63);
		try {
			packet.out.writeByte(byte0);
			packet.out.writeByte(byte1);
		} catch (Exception _ex) {
		}
		close();
	}

	public final void sendArrayWithTail(byte byte0, byte byte1, int ai[],
			byte byte2) {
		open((byte) 64);
		try {
			packet.out.writeByte(byte0);
			packet.out.writeByte(byte1);
			for (int i = 0; i < ai.length; i++)
				packet.out.writeByte(ai[i]);

			packet.out.writeByte(byte2);
		} catch (Exception _ex) {
		}
		close();
	}

	/**
	 * Reads exactly the first 10 slots, so card needs at least 10 non-null entries. For groups
	 * 1,1,2,0 with values a,b,c the payload is i,j,a,b,-1,c,-1. A run that reaches slot 9 gets no
	 * trailing -1.
	 */
	public final void sendSlots(int i, int j, Card card[]) {
		open((byte) 65);
		try {
			packet.out.writeByte(i);
			packet.out.writeByte(j);
			// -1 is written between groups of different kinds and after a group ends at an empty slot
			byte byte0 = -1;
			for (int k = 0; k < 10; k++)
				if (card[k].group != 0) {
					if (card[k].group != byte0 && byte0 != -1)
						packet.out.writeByte(-1);
					byte0 = card[k].group;
					packet.out.writeByte(card[k].value);
				} else if (byte0 != -1) {
					packet.out.writeByte(-1);
					byte0 = -1;
				}

		} catch (Exception _ex) {
		}
		close();
	}

	/**
	 * Entries equal to -1 are skipped and the scan goes on, so {3,-1,4} sends 3,4; no count is
	 * written.
	 */
	public final void sendIntList(byte byte0, byte byte1, int ai[]) {
		open((byte) 67);
		try {
			packet.out.writeByte(byte0);
			packet.out.writeByte(byte1);
			for (int i = 0; i < ai.length; i++)
				if (ai[i] != -1)
					packet.out.writeByte(ai[i]);

		} catch (Exception _ex) {
		}
		close();
	}

	/**
	 * i goes before the values. At most five entries are sent, stopping at the first -1, so
	 * {2,5,-1,7,8} sends 2,5. ai must hold five entries unless a -1 comes earlier.
	 */
	public final void sendIntListWithCount(byte byte0, byte byte1, int ai[],
			int i) {
		open((byte) 68);
		try {
			packet.out.writeByte(byte0);
			packet.out.writeByte(byte1);
			packet.out.writeByte(i);
			for (int j = 0; j < 5 && ai[j] != -1; j++)
				packet.out.writeByte(ai[j]);

		} catch (Exception _ex) {
		}
		close();
	}
	public static void clears(){
		instance = null;
	}
}

/*
 * Builds and sends outgoing packets, each one framed by open with a negative or positive opcode,
 * its fields, then close. Writes on packet.out swallow their IOException, so a failed write still
 * closes and sends what was written. Several sends also show a site alert or the VIP site. One
 * instance is created lazily and dropped by clears().
 */
package unnamed;

import java.io.IOException;

import main.GameMidlet;
import main.GameScreen;

public final class PacketSender2 extends PacketWriter {

	private static PacketSender2 instance;

	static {
		Static.regClass(42);
		cinitclone();
	}

	public static PacketSender2 getInstance() {
		if (instance == null) {
			instance = new PacketSender2();
		}
		return instance;
	}

	public void sendOp14(short idx) {
		this.open((byte) -14);
		this.writeShort(idx);
		this.close();
		GameScreen.showAlert("portal.example");
	}


	public void sendOp15() {
		this.open((byte) -15);
		this.close();
		GameScreen.showAlert("portal.example");
	}


	public void sendOp16() {
		this.open((byte) -16);
		this.close();
		GameScreen.showAlert("portal.example");
	}

	public void sendOp37() {
		this.open((byte) -37);
		this.close();
		GameScreen.showAlert("portal.example");
	}

	public void sendOp40() {
		this.open((byte) -40);
		this.close();
	}

	public void sendOp41() {
		this.open((byte) -41);
		this.close();
	}

	public void sendInt(int itemId) {
		// Sent only while gameState is 9 or 11; otherwise the call does nothing.
		if (GameMidlet.gameState == 9 || GameMidlet.gameState == 11) {
			this.open((byte) 57);
			this.writeByte(itemId);
			this.close();
		}
	}

	public void sendOp24(int indexNum, int cmd) {
		this.open((byte) -24);
		try {
			this.packet.out.writeShort(indexNum);
			this.packet.out.writeByte(cmd);
		} catch (Exception e) {
		}
		this.close();
	}

	/**
	 * Layout: sex as a short, the count as a short, one byte per entry (only the low 8 bits of
	 * each short), then a trailing short 0.
	 */
	public void sendOp46(short[] customize, int sex) {
		this.open((byte) -46);

		try {
			this.packet.out.writeShort(sex);
			this.packet.out.writeShort(customize.length);

			for (int i = 0; i < customize.length; ++i) {
				this.packet.out.writeByte(customize[i]);
			}

			this.packet.out.writeShort(0);
		} catch (Exception e) {
		}
		this.close();
	}

	public void sendPlacedItem(PlacedItem pi){
		this.open((byte) -74);
		try {
			this.packet.out.writeShort(pi.spriteId);
			// Map pixel coordinates are sent as 24 px tile indices: mapX 72 becomes tile 3.
			this.packet.out.writeByte(pi.mapX / 24);
			this.packet.out.writeByte(pi.mapY / 24);
			this.packet.out.writeByte(pi.kind);
		} catch (IOException ex) {
		}
		this.close();
	}

	public void sendTarget(int friendId) {
		GameScreen.showPvipSite();
		open((byte) -65);
		writeInt(friendId);
		close();
	}

	/**
	 * Same layout as sendPlacedItem, except the last byte is alpha instead of kind.
	 */
	public void sendSell(PlacedItem pi) {
		open((byte) -66);
		try {
			packet.out.writeShort(pi.spriteId);
			packet.out.writeByte(pi.mapX / 24);
			packet.out.writeByte(pi.mapY / 24);
			packet.out.writeByte(pi.alpha);
		} catch (Exception e) {
		}
		close();
	}

	public void sendMode(int mode) {
		open((byte) -67);
		writeByte(mode);
		close();
	}

	public void sendAction(int friendId){
		open((byte) -69);
		writeInt(friendId);
		close();
	}

	public void sendId(int plotIndex) {
		open((byte) -70);
		writeInt(plotIndex);
		close();
	}

	/**
	 * Layout: cmd as a short, then subCmd, param, x, y and index as single bytes.
	 */
	public void sendPlacement(int cmd, int subCmd, int param, int x, int y, int index) {
		open((byte) -71);
		try {
			packet.out.writeShort(cmd);
			packet.out.writeByte(subCmd);
			packet.out.writeByte(param);
			packet.out.writeByte(x);
			packet.out.writeByte(y);
			packet.out.writeByte(index);
		} catch (IOException ex) {
		}
		close();
	}

	public void sendPurchase(String txt, int sessionId, int catId) {
		open((byte) -75);
		try {
			packet.out.writeByte(catId);
			packet.out.writeUTF(txt);
			// The session id is appended only when catId is 1.
			if (catId == 1) {
				packet.out.writeInt(sessionId);
			}
		} catch (IOException ex) {
		}
		close();
	}

	public void sendOp80(short idx) {
		open((byte) -80);
		writeShort(idx);
		close();
	}

	public void sendOp84(short actionId){
		open((byte) -84);
		writeByte(actionId);
		close();
	}

	public static void cinitclone() {
	}
	
	public static void clears() {
		instance = null;
	}
}

package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The stand-in's answers to the settings requests (issue 13): the music of a
 * place, the top-up panel's options, card and server top-ups, the transfer
 * between the main and the farm account, and sending the game to a friend.
 */
class SettingsArea extends Area {
	/** The account panel's top-up options (-23): title, how to pay, SMS number. */
	static final String[][] TOP_UPS = {{"Thẻ cào", "napthe:THE", ""}, {"Tin nhắn SMS", "NAP ", "8100"},
			{"Mã nạp", "ServerNap:XU", ""}, {"Trang nạp tiền", "http://localhost/nap?u=@username", ""}};
	/** Xu that a new card (-28) or a new top-up code (-76) adds to the main account. */
	static final int TOP_UP_VALUE = 1000;
	/** Card serials and top-up codes already used: serial or code -> account name. */
	static final Hashtable used = new Hashtable();
	/** Phone numbers the game was sent to ("Tặng game cho..", -9 kind 2): number -> sender. */
	static final Hashtable invited = new Hashtable();
	/** The maps whose track this client has been sent (-51). */
	final Vector tracks = new Vector();

	SettingsArea(Requests requests) {
		super(requests);
	}

	boolean handle(byte type, DataInputStream in) throws IOException {
		if (requests.account == null) {
			return false;
		}
		switch (type) {
		case -9:
			in.mark(1);
			if (in.readByte() != 2) {
				in.reset();
				return false;
			}
			String phone = in.readUTF();
			Object sender = invited.put(phone, requests.account.name);
			requests.message(-9, sender == null ? "Đã gửi game đến số " + phone + "."
					: "Số " + phone + " đã được " + sender + " gửi game trước đó.");
			return true;
		case -23:
			send(-23, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					for (int i = 0; i < TOP_UPS.length; i++) {
						for (int j = 0; j < 3; j++) {
							out.writeUTF(TOP_UPS[i][j]);
						}
					}
				}
			});
			return true;
		case -28:
			String code = in.readUTF();
			String serial = in.readUTF();
			in.readUTF();
			topUp(code + ":" + serial, "Thẻ " + serial);
			return true;
		case -76:
			String topUpCode = in.readUTF();
			topUp(topUpCode, "Mã " + topUpCode);
			return true;
		case 75:
			if (CityArea.city(requests).state != 10) {
				return false;
			}
			transfer(in.readInt(), in.readByte() == 1);
			return true;
		default:
			return false;
		}
	}

	/** Adds TOP_UP_VALUE to the main account for a card or code not used before. */
	private void topUp(String key, String what) {
		synchronized (used) {
			if (used.containsKey(key)) {
				requests.message(-9, what + " đã được sử dụng.");
				return;
			}
			used.put(key, requests.account.name);
		}
		CityArea.city(requests).charge(-TOP_UP_VALUE, 1);
		requests.message(-9, what + ": nạp thành công " + TOP_UP_VALUE + " xu. TK Chính: "
				+ requests.account.money + " xu.");
	}

	/** Op 75: moves the amount from the main to the farm account, or back. */
	private void transfer(int amount, boolean toFarm) {
		final World.Account account = requests.account;
		final FarmArea.Farm farm = FarmArea.farm(account.id);
		final String text;
		if (amount <= 0 || (toFarm ? account.money : farm.money) < amount) {
			text = "Bạn không đủ tiền.";
		} else {
			account.money += toFarm ? -amount : amount;
			farm.money += toFarm ? amount : -amount;
			text = "Đã chuyển " + amount + "$ sang " + (toFarm ? "TK Nông trại." : "TK Chính.");
		}
		send(75, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(account.money);
				out.writeInt(farm.money);
				out.writeUTF(text);
			}
		});
	}

	/**
	 * Called when a player enters a place: the place's track (-51), once per
	 * client, then the music prompt (-50) for it.
	 */
	static void music(Requests requests, final byte map) {
		SettingsArea settings = (SettingsArea) requests.areas[requests.areas.length - 1];
		if (!settings.tracks.contains(new Byte(map))) {
			settings.tracks.addElement(new Byte(map));
			settings.send(-51, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeByte(map);
					out.write(midi(60 + map % 12));
				}
			});
		}
		settings.send(-50, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeUTF("Bạn có muốn nghe nhạc?");
				out.writeByte(map);
			}
		});
	}

	/** A standard MIDI file of one track that plays one note. */
	static byte[] midi(int note) throws IOException {
		byte[] events = {0, (byte) 0x90, (byte) note, 100, 96, (byte) 0x80, (byte) note, 64, 0, (byte) 0xFF, 0x2F, 0};
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes("MThd");
		out.writeInt(6);
		out.writeShort(0);
		out.writeShort(1);
		out.writeShort(96);
		out.writeBytes("MTrk");
		out.writeInt(events.length);
		out.write(events);
		return bytes.toByteArray();
	}
}

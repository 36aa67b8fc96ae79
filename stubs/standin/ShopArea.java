package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The stand-in's answers to the shop requests (issue 8): buying clothes in
 * xu or lượng (-24), the menus a counter asks for (-62: -78 lists and slots,
 * -77 choices) and the lucky wheel's spin (-64). Prices are the item table's
 * (Requests -16): 100 xu or 1 lượng each.
 */
class ShopArea extends Area {
	/** The clothes of the clothes shop 6 (Requests.PARTS): a shirt and trousers. */
	static final short SHIRT = 8;
	static final short PANTS = 9;
	static final short[] CLOTHES = {SHIRT, PANTS};
	static final int PRICE_XU = 100;
	static final int PRICE_LUONG = 1;
	/** The menu ids of the -62 counters: 1 a list to buy from, 2 the lucky wheel's, 3 slots. */
	static final byte WHEEL = 99;
	static final int SLOTS = 3;
	/** Days the wheel's item lasts. */
	static final byte DAYS = 7;
	/** The item chosen in the slot menu, waiting for its currency (-77); -1 none. */
	short chosen = -1;

	ShopArea(Requests requests) {
		super(requests);
	}

	boolean handle(byte type, DataInputStream in) throws IOException {
		switch (type) {
		case -24:
			buy(in.readShort(), in.readByte());
			return true;
		case -62:
			menu(in.readByte());
			return true;
		case -78:
			int menu = in.readInt();
			in.readByte();
			short index = in.readShort();
			if (menu != SLOTS || index < 0 || index >= CLOTHES.length) {
				requests.message(-9, "Không có món này.");
				return true;
			}
			chosen = CLOTHES[index];
			send(-77, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeInt(SLOTS);
					out.writeByte(0);
					out.writeUTF("Mua bằng");
					out.writeByte(2);
					out.writeUTF(PRICE_XU + " xu");
					out.writeUTF(PRICE_LUONG + " lượng");
				}
			});
			return true;
		case -77:
			int asked = in.readInt();
			in.readByte();
			byte choice = in.readByte();
			if (asked == SLOTS && chosen != -1) {
				buy(chosen, (byte) (choice + 1));
				chosen = -1;
			}
			return true;
		case -64:
			spin(in.readShort(), in.readShort());
			return true;
		default:
			return false;
		}
	}

	/** -62: the counter's menu (-78): mode 1 clothes to buy, 2 the wheel's, else slots. */
	private void menu(final byte mode) {
		send(-78, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeByte(mode == 1 || mode == 2 ? 0 : 1);
				out.writeInt(mode == 1 || mode == 2 ? -1 : SLOTS);
				out.writeByte(mode == 2 ? WHEEL : 0);
				out.writeUTF(mode == 2 ? "Vòng quay may mắn" : "Cửa hàng");
				out.writeShort(CLOTHES.length);
				for (int i = 0; i < CLOTHES.length; i++) {
					out.writeShort(CLOTHES[i]);
					out.writeUTF("Đồ " + CLOTHES[i]);
					if (mode != 1 && mode != 2) {
						out.writeUTF("Mua đồ " + CLOTHES[i] + "?");
					}
				}
			}
		});
	}

	/** -24: pays the item in xu (1) or lượng (2) and wears it in place of the one of its kind; refuses when money is short. */
	private void buy(final short item, final byte currency) {
		final World.Account account = requests.account;
		int price = currency == 1 ? PRICE_XU : PRICE_LUONG;
		if (category(item) == -1 || (currency == 1 ? account.money : account.gold) < price) {
			send(-24, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeShort(-1);
					out.writeUTF("Bạn không đủ tiền.");
				}
			});
			return;
		}
		if (currency == 1) {
			account.money -= price;
		} else {
			account.gold -= price;
		}
		CityArea city = CityArea.city(requests);
		for (int i = account.parts.length - 1; i >= 0; i--) {
			if (category(account.parts[i]) == category(item)) {
				city.wear(account.parts[i], false);
			}
		}
		city.wear(item, true);
		send(-24, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeShort(item);
				out.writeInt(currency == 1 ? account.money : account.gold);
				out.writeByte(currency);
				out.writeUTF("Bạn đã mua Đồ " + item + ".");
			}
		});
	}

	/**
	 * -64: a spin for an item of the wheel's menu at the power the player
	 * gave: wins the item for DAYS days (into the chest), xu as many as the
	 * power and 1 lượng. The others of the area see the rewards too.
	 */
	private void spin(final short item, final short power) {
		final World.Account account = requests.account;
		if (category(item) == -1) {
			requests.message(-9, "Không có món này.");
			return;
		}
		account.money += power;
		account.gold += 1;
		CityArea city = CityArea.city(requests);
		city.chest().addElement(new Short(item));
		GameServer.Body rewards = new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(account.id);
				out.writeShort(power);
				out.writeByte(3);
				out.writeByte(1);
				out.writeShort(item);
				out.writeByte(DAYS);
				out.writeByte(2);
				out.writeInt(power);
				out.writeByte(4);
				out.writeInt(1);
			}
		};
		send(-64, rewards);
		city.toArea(-64, false, rewards);
	}

	/** The item's category in the item table, -1 when it has none. */
	static int category(short item) {
		for (int i = 0; i < Requests.PARTS.length; i++) {
			if (Requests.PARTS[i][0] == item) {
				return Requests.PARTS[i][1];
			}
		}
		return -1;
	}
}

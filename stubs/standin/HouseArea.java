package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The stand-in's answers to the house requests (issue 9): each player's house
 * (its zone on the house map, tiles, furniture and password), the furniture
 * table, visits, kicks, buying, moving and selling furniture and painting the
 * floor and walls. A client inside a house stands, for CityArea, in map 68 +
 * zone and area owner id, so moves, chat and leaving (50) go on as in the city.
 */
class HouseArea extends Area {
	/** Tile sheet frames: floor below WALL, walls up to BLOCKED, then the blocked frame and the door marker. */
	static final int WALL = 3;
	static final int BLOCKED = 6;
	static final int DOOR = 7;
	static final int WIDTH = 10;
	static final int HEIGHT = 8;
	static final short MAP_ID = 1;
	/** The paint of each tile frame and its price in xu. */
	static final String[] PAINTS = {"Gạch hoa", "Gạch đỏ", "Sàn gỗ", "Tường trắng", "Tường xanh", "Tường hồng"};
	static final int[] PAINT_PRICES = {10, 20, 30, 10, 20, 30};
	/** Furniture (-40) as "group:name", and id, xu, lượng and type (1 on the floor, 2 on a wall). */
	static final String[] FURNITURE_NAMES = {"Bàn ghế:Ghế gỗ", "Bàn ghế:Bàn tròn", "Tranh:Tranh hoa"};
	static final short[][] FURNITURE = {{1, 50, 2, 1}, {2, 80, 0, 1}, {3, 40, 1, 2}};
	/** account id -> House */
	static final Hashtable houses = new Hashtable();

	/** One player's house. */
	static class House {
		byte zone;
		short[] tiles = new short[WIDTH * HEIGHT];
		/** Placed furniture as {id, x, y, alpha}, in tiles. */
		Vector items = new Vector();
		String password = "";
	}

	HouseArea(Requests requests) {
		super(requests);
	}

	/** The house of this account id: new ones have two rows of wall over the floor and a door in the bottom row. */
	static synchronized House house(int owner) {
		House house = (House) houses.get(new Integer(owner));
		if (house == null) {
			house = new House();
			house.zone = (byte) (owner % 3 + 1);
			for (int i = 0; i < house.tiles.length; i++) {
				house.tiles[i] = (short) (i < 2 * WIDTH ? WALL : 0);
			}
			house.tiles[house.tiles.length - WIDTH / 2] = DOOR;
			house.tiles[house.tiles.length - WIDTH / 2 - 1] = DOOR;
			houses.put(new Integer(owner), house);
		}
		return house;
	}

	boolean handle(byte type, DataInputStream in) throws IOException {
		switch (type) {
		case -40:
			send(-40, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeShort(FURNITURE.length);
					for (int i = 0; i < FURNITURE.length; i++) {
						out.writeShort(FURNITURE[i][0]);
						out.writeUTF(FURNITURE_NAMES[i]);
						out.writeUTF("");
						out.writeShort(FURNITURE[i][1]);
						out.writeShort(FURNITURE[i][2]);
						out.writeByte(0);
						out.writeByte(0);
						out.writeShort(32767);
						out.writeShort(0);
						out.writeByte(FURNITURE[i][3]);
						// a floor item fills its own cell, a wall item none
						out.writeByte(FURNITURE[i][3] == 1 ? 1 : 0);
						if (FURNITURE[i][3] == 1) {
							out.writeByte(0);
							out.writeByte(0);
						}
					}
				}
			});
			return true;
		case -67:
			final byte section = in.readByte();
			final Vector friends = CityArea.friendIds(requests.account);
			send(-67, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeByte(section);
					if (section == 0) {
						out.writeShort(MAP_ID);
						out.writeByte(house(requests.account.id).zone);
						return;
					}
					// the house zone of each friend
					out.writeShort(friends.size());
					for (int i = 0; i < friends.size(); i++) {
						int friend = ((Integer) friends.elementAt(i)).intValue();
						out.writeInt(friend);
						out.writeByte(house(friend).zone);
					}
				}
			});
			return true;
		case -73:
			send(-73, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					byte[] png = Requests.blankPng(24, 24 * (DOOR + 1));
					out.writeShort(WALL);
					out.writeInt(png.length);
					out.write(png);
				}
			});
			return true;
		case -43:
			send(-43, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeShort(DOOR + 1);
					for (int i = 0; i <= DOOR; i++) {
						out.writeUTF(i < BLOCKED ? PAINTS[i] : "");
						out.writeInt(i < BLOCKED ? PAINT_PRICES[i] : -1);
						out.writeInt(-1);
					}
				}
			});
			return true;
		case -46:
			paint(house(requests.account.id), in.readShort(), in);
			return true;
		case -65:
			visit(in.readInt());
			return true;
		case -75:
			byte category = in.readByte();
			String password = in.readUTF();
			if (category == 0) {
				house(requests.account.id).password = password;
				requests.message(-9, password.length() == 0 ? "Đã bỏ mật khẩu nhà." : "Đã đặt mật khẩu nhà.");
			} else {
				int owner = in.readInt();
				if (house(owner).password.equals(password)) {
					enter(owner);
				} else {
					requests.message(-9, "Sai mật khẩu.");
				}
			}
			return true;
		case -74:
			buy(house(requests.account.id), in.readShort(), in.readByte(), in.readByte(), in.readByte());
			return true;
		case -71:
			short[] moved = find(house(requests.account.id), in.readShort(), in.readByte(), in.readByte());
			byte toX = in.readByte();
			byte toY = in.readByte();
			byte alpha = in.readByte();
			if (moved != null) {
				moved[1] = toX;
				moved[2] = toY;
				moved[3] = alpha;
			}
			return true;
		case -66:
			final short[] sold = find(house(requests.account.id), in.readShort(), in.readByte(), in.readByte());
			if (sold == null) {
				requests.message(-9, "Không có vật phẩm ở đây");
				return true;
			}
			house(requests.account.id).items.removeElement(sold);
			CityArea.city(requests).charge(-(furniture(sold[0])[1] / 2), 1);
			send(-66, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeShort(sold[0]);
					out.writeByte(sold[1]);
					out.writeByte(sold[2]);
				}
			});
			return true;
		case -69:
			int victim = in.readInt();
			CityArea city = CityArea.city(requests);
			Vector inside = city.neighbours(false);
			for (int i = 0; i < inside.size(); i++) {
				CityArea other = (CityArea) inside.elementAt(i);
				if (other.requests.account.id == victim && city.area == (byte) requests.account.id) {
					other.send(-69, null);
				}
			}
			return true;
		default:
			return false;
		}
	}

	/** -65: a locked house asks a visitor for its password (-75 with the owner), else it lets the player in. */
	private void visit(final int owner) {
		if (owner != requests.account.id && house(owner).password.length() > 0) {
			send(-75, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeInt(owner);
				}
			});
			return;
		}
		enter(owner);
	}

	/** -65 with the house, the players inside; 51 to them. */
	private void enter(final int owner) {
		final House house = house(owner);
		final CityArea city = CityArea.city(requests);
		city.leave();
		city.map = (byte) (68 + house.zone);
		city.area = (byte) owner;
		city.x = (short) (WIDTH * 24 / 2);
		city.y = (short) (HEIGHT * 24 - 30);
		final Vector others = city.neighbours(false);
		send(-65, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeByte(house.zone);
				out.writeInt(owner);
				out.writeShort(house.tiles.length);
				for (int i = 0; i < house.tiles.length; i++) {
					out.writeByte(house.tiles[i]);
				}
				out.writeByte(WIDTH);
				out.writeShort(house.items.size());
				for (int i = 0; i < house.items.size(); i++) {
					short[] item = (short[]) house.items.elementAt(i);
					out.writeShort(item[0]);
					out.writeByte(item[1]);
					out.writeByte(item[2]);
					out.writeByte(item[3]);
				}
				CityArea.writePlayers(out, others);
				out.writeByte(0);
			}
		});
		city.join();
	}

	/**
	 * -46: the painted tiles; flag 0 asks the price of the changed tiles (result 0
	 * with the question, 1 when nothing changed), flag 1 pays and keeps them (1),
	 * or refuses them when the money is short (2). Door cells stay doors.
	 */
	private void paint(House own, short flag, DataInputStream in) throws IOException {
		short[] tiles = new short[in.readShort()];
		for (int i = 0; i < tiles.length; i++) {
			tiles[i] = in.readByte();
		}
		int changed = 0;
		int price = 0;
		for (int i = 0; i < tiles.length && i < own.tiles.length; i++) {
			if (own.tiles[i] != DOOR && tiles[i] != own.tiles[i] && tiles[i] >= 0 && tiles[i] < BLOCKED) {
				changed++;
				price += PAINT_PRICES[tiles[i]];
			}
		}
		if (changed == 0) {
			prompt(1, "Nhà không có gì thay đổi.");
		} else if (flag == 0) {
			prompt(0, "Lát " + changed + " ô hết " + price + " xu. Bạn đồng ý không?");
		} else if (requests.account.money < price) {
			prompt(2, "Bạn không đủ tiền.");
		} else {
			CityArea.city(requests).charge(price, 1);
			for (int i = 0; i < tiles.length && i < own.tiles.length; i++) {
				if (own.tiles[i] != DOOR && tiles[i] >= 0 && tiles[i] < BLOCKED) {
					own.tiles[i] = tiles[i];
				}
			}
			prompt(1, "Đã lát " + changed + " ô.");
		}
	}

	private void prompt(final int result, final String text) {
		send(-46, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeShort(result);
				out.writeUTF(text);
			}
		});
	}

	/** -74: pays the item in xu (kind 1) or lượng (2) and places it; -74 back with it. */
	private void buy(House own, final short id, final byte x, final byte y, byte kind) {
		short[] item = furniture(id);
		int price = item == null ? 0 : kind == 1 ? item[1] : item[2];
		int held = kind == 1 ? requests.account.money : requests.account.gold;
		if (price <= 0 || held < price) {
			requests.message(-9, "Bạn không đủ tiền");
			return;
		}
		CityArea.city(requests).charge(price, kind);
		own.items.addElement(new short[] {id, x, y, 0});
		send(-74, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeShort(id);
				out.writeByte(x);
				out.writeByte(y);
			}
		});
	}

	private static short[] furniture(short id) {
		for (int i = 0; i < FURNITURE.length; i++) {
			if (FURNITURE[i][0] == id) {
				return FURNITURE[i];
			}
		}
		return null;
	}

	private static short[] find(House own, short id, byte x, byte y) {
		for (int i = 0; i < own.items.size(); i++) {
			short[] item = (short[]) own.items.elementAt(i);
			if (item[0] == id && item[1] == x && item[2] == y) {
				return item;
			}
		}
		return null;
	}
}

package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The stand-in's answers to the city requests (issue 6): entering a map area,
 * the other players of that area, their moves, chat and actions. One object
 * per connected client holds where its player stands.
 */
class CityArea extends Area {
	/** Players an area holds before it is full, and the areas of a map. */
	static final int CAPACITY = 20;
	static final int AREAS = 9;
	/** Frames the units of a hit or a kiss wait. */
	static final short WAIT = 40;
	/** account id -> Vector of the Integer ids of its friends */
	static final Hashtable friends = new Hashtable();
	/** "map/area" -> Vector of the items dropped there, each {id, item, x, y} */
	static final Hashtable drops = new Hashtable();
	static int nextDrop = 1;
	/** The state of the client's last -1 request, the map and area it stands in (-1 none). */
	byte state = -1;
	byte map = -1;
	byte area = -1;
	short x;
	short y;
	byte facing;

	CityArea(Requests requests) {
		super(requests);
	}

	boolean handle(byte type, DataInputStream in) throws IOException {
		switch (type) {
		case -1:
			in.mark(1);
			state = in.readByte();
			in.reset();
			return false;
		case 50:
			enter(in.readByte(), in.readByte(), in.readShort(), in.readShort());
			return true;
		case 54:
			if (in.available() != 5) {
				return false;
			}
			x = in.readShort();
			y = in.readShort();
			facing = in.readByte();
			toArea(54, false, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeInt(requests.account.id);
					out.writeShort(x);
					out.writeShort(y);
					out.writeByte(facing);
				}
			});
			return true;
		case 55:
		case 77:
			if (in.available() == 0) {
				return false;
			}
			final String text = in.readUTF();
			toArea(type, true, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeInt(requests.account.id);
					out.writeUTF(text);
				}
			});
			return true;
		case 60:
			if (in.available() == 0) {
				return false;
			}
			final byte ofMap = in.readByte();
			send(60, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeByte(AREAS);
					for (byte i = 0; i < AREAS; i++) {
						int count = count(ofMap, i);
						out.writeByte(count >= CAPACITY ? 0 : 1 + count * 3 / CAPACITY);
					}
				}
			});
			return true;
		case -47:
			in.readInt();
			send(-47, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					short[] parts = requests.account.parts;
					out.writeShort(parts.length);
					for (int i = 0; i < parts.length; i++) {
						out.writeShort(parts[i]);
						out.writeByte(1);
						out.writeUTF("");
					}
				}
			});
			return true;
		case -45:
		case -39:
			final short item = in.readShort();
			wear(item, false);
			if (type == -39) {
				drop(item);
			} else {
				toArea(-48, false, new GameServer.Body() {
					public void write(DataOutputStream out) throws IOException {
						out.writeInt(requests.account.id);
						out.writeShort(item);
					}
				});
			}
			return true;
		case 89:
			in.readByte();
			pickUp(in.readInt());
			return true;
		case -22:
			final int seen = in.readInt();
			send(-22, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeInt(seen);
					for (int i = 0; i < 7; i++) {
						out.writeByte(1);
					}
				}
			});
			return true;
		case -21:
			CityArea asked = find(in.readInt());
			if (asked != null) {
				asked.send(-21, new GameServer.Body() {
					public void write(DataOutputStream out) throws IOException {
						out.writeInt(requests.account.id);
						out.writeUTF(requests.account.name);
						out.writeUTF(requests.account.name + " muốn kết bạn với bạn.");
					}
				});
			}
			return true;
		case -19:
			answerFriend(in.readInt(), in.readBoolean());
			return true;
		case -18:
			sendFriends();
			return true;
		case -6:
			CityArea to = find(in.readInt());
			final String message = in.readUTF();
			if (to != null) {
				to.send(-6, new GameServer.Body() {
					public void write(DataOutputStream out) throws IOException {
						out.writeInt(requests.account.id);
						out.writeUTF(requests.account.name);
						out.writeUTF(message);
					}
				});
			}
			return true;
		case 59:
			act(in.readInt(), in.readShort());
			return true;
		case 58:
			gift(in.readInt(), in.readShort(), in.readByte());
			return true;
		case -68:
			final byte answer = in.readByte();
			final int other = in.readInt();
			CityArea invited = answer == 0 ? find(other) : this;
			if (invited != null) {
				invited.send(-68, new GameServer.Body() {
					public void write(DataOutputStream out) throws IOException {
						out.writeByte(answer);
						out.writeInt(answer == 0 ? requests.account.id : other);
					}
				});
			}
			return true;
		case 57:
			final byte action = in.readByte();
			toArea(57, false, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeInt(requests.account.id);
					out.writeByte(action);
				}
			});
			return true;
		default:
			return false;
		}
	}

	/** 59: a hit or kiss (100, 101), or a paid gift: falling flowers (0) or a present (102). */
	private void act(final int target, final short code) {
		int price = code == 0 ? 10000 : code == 102 ? 2000 : 0;
		if (requests.account.money < price) {
			send(59, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeInt(requests.account.id);
					out.writeInt(target);
					out.writeShort(-1);
					out.writeUTF("Bạn không đủ tiền.");
				}
			});
			return;
		}
		charge(price);
		toArea(59, true, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(requests.account.id);
				out.writeInt(target);
				out.writeShort(code);
				out.writeShort(WAIT);
			}
		});
	}

	/** 58: an item of the gift shop, paid in money (1) or gold (2); the receiver wears it. */
	private void gift(final int target, final short item, final byte currency) {
		CityArea receiver = find(target);
		final World.Account account = requests.account;
		int price = currency == 1 ? 100 : 1;
		if (receiver == null || (currency == 1 ? account.money : account.gold) < price) {
			send(58, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeInt(account.id);
					out.writeInt(target);
					out.writeShort(-1);
					out.writeUTF("Bạn không đủ tiền.");
					out.writeInt(0);
					out.writeByte(currency);
				}
			});
			return;
		}
		if (currency == 1) {
			account.money -= price;
		} else {
			account.gold -= price;
		}
		short[] parts = receiver.requests.account.parts;
		short[] worn = new short[parts.length + 1];
		System.arraycopy(parts, 0, worn, 0, parts.length);
		worn[parts.length] = item;
		receiver.requests.account.parts = worn;
		toArea(58, true, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(account.id);
				out.writeInt(target);
				out.writeShort(item);
				out.writeInt(currency == 1 ? account.money : account.gold);
				out.writeByte(currency);
			}
		});
	}

	/** Puts the item on or takes it off the player's worn parts. */
	void wear(short item, boolean on) {
		short[] parts = requests.account.parts;
		Vector kept = new Vector();
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] != item) {
				kept.addElement(new Short(parts[i]));
			}
		}
		if (on) {
			kept.addElement(new Short(item));
		}
		requests.account.parts = new short[kept.size()];
		for (int i = 0; i < kept.size(); i++) {
			requests.account.parts[i] = ((Short) kept.elementAt(i)).shortValue();
		}
	}

	/** -39: the item lies where the player stands; the area sees it fall (89, 0). */
	private void drop(short item) {
		final int[] dropped;
		synchronized (drops) {
			dropped = new int[] {nextDrop++, item, x, y};
			dropsHere().addElement(dropped);
		}
		toArea(89, true, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeByte(0);
				out.writeByte(0);
				out.writeShort(dropped[1]);
				out.writeInt(dropped[0]);
				out.writeInt(requests.account.id);
				out.writeShort(dropped[2]);
				out.writeShort(dropped[3]);
			}
		});
	}

	/** 89: the first to ask gets the dropped item; the area sees it fly to him (89, 1). */
	private void pickUp(final int id) {
		synchronized (drops) {
			Vector here = dropsHere();
			for (int i = 0; i < here.size(); i++) {
				int[] dropped = (int[]) here.elementAt(i);
				if (dropped[0] == id) {
					here.removeElementAt(i);
					wear((short) dropped[1], true);
					toArea(89, true, new GameServer.Body() {
						public void write(DataOutputStream out) throws IOException {
							out.writeByte(1);
							out.writeInt(id);
							out.writeInt(requests.account.id);
						}
					});
					return;
				}
			}
		}
	}

	Vector dropsHere() {
		synchronized (drops) {
			Vector here = (Vector) drops.get(map + "/" + area);
			if (here == null) {
				drops.put(map + "/" + area, here = new Vector());
			}
			return here;
		}
	}

	/** Takes money and tells the client the change (-33). */
	void charge(final int price) {
		requests.account.money -= price;
		send(-33, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(-price);
				out.writeByte(1);
			}
		});
	}

	/** -19: the answer to a friend request; a yes makes both friends, both are told. */
	private void answerFriend(int asker, final boolean yes) {
		CityArea other = find(asker);
		if (yes) {
			friendIds(requests.account).addElement(new Integer(asker));
			friendIds(asker).addElement(new Integer(requests.account.id));
		}
		GameServer.Body notice = new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(requests.account.id);
				out.writeUTF(requests.account.name);
				out.writeBoolean(yes);
				out.writeUTF(requests.account.name + (yes ? " đã đồng ý kết bạn." : " đã từ chối kết bạn."));
			}
		};
		if (other != null) {
			other.send(-19, notice);
		}
		if (yes) {
			send(-19, notice);
		}
	}

	/** -18: the friend list, as -81 under NeighborRegistry's key "friendlist". */
	private void sendFriends() {
		final Vector ids = friendIds(requests.account);
		final Vector accounts = new Vector();
		synchronized (requests.world) {
			for (Enumeration e = requests.world.accounts.elements(); e.hasMoreElements();) {
				World.Account account = (World.Account) e.nextElement();
				if (ids.contains(new Integer(account.id))) {
					accounts.addElement(account);
				}
			}
		}
		send(-81, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeUTF("friendlist");
				out.writeUTF("Bạn bè");
				out.writeInt(requests.account.id);
				out.writeByte(1);
				out.writeByte(0);
				out.writeShort(accounts.size());
				for (int i = 0; i < accounts.size(); i++) {
					World.Account friend = (World.Account) accounts.elementAt(i);
					out.writeByte(friend.parts.length);
					for (int j = 0; j < friend.parts.length; j++) {
						out.writeShort(friend.parts[j]);
					}
					out.writeInt(friend.id);
					out.writeShort(-1);
					out.writeUTF(friend.name);
					out.writeUTF(find(friend.id) == null ? "Offline" : "Online");
				}
				out.writeByte(0);
			}
		});
	}

	static Vector friendIds(World.Account account) {
		return friendIds(account.id);
	}

	static synchronized Vector friendIds(int id) {
		Vector ids = (Vector) friends.get(new Integer(id));
		if (ids == null) {
			friends.put(new Integer(id), ids = new Vector());
		}
		return ids;
	}

	/** The city part of the player of this id who is online, or null. */
	CityArea find(int id) {
		synchronized (requests.world) {
			for (int i = 0; i < requests.world.online.size(); i++) {
				Requests player = (Requests) requests.world.online.elementAt(i);
				if (player.account.id == id) {
					return city(player);
				}
			}
		}
		return null;
	}

	/** 50: into the asked area, or the first with room when -1; -1 back when it is full. */
	private void enter(final byte toMap, byte toArea, short fromX, short fromY) {
		byte chosen = toArea;
		for (byte i = 0; chosen < 0; i++) {
			if (count(toMap, i) < CAPACITY) {
				chosen = i;
			}
		}
		if (count(toMap, chosen) >= CAPACITY) {
			send(50, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeByte(toMap);
					out.writeByte(-1);
				}
			});
			return;
		}
		leave();
		// from the hub the player stands nowhere yet: it starts near the map's corner
		boolean fromHub = map == -1;
		map = toMap;
		area = chosen;
		x = fromHub ? 72 : fromX;
		y = fromHub ? 96 : fromY;
		final Vector others = neighbours(false);
		send(50, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeByte(map);
				out.writeByte(area);
				out.writeShort(x);
				out.writeShort(y);
				out.writeByte(others.size());
				for (int i = 0; i < others.size(); i++) {
					CityArea other = (CityArea) others.elementAt(i);
					out.writeInt(other.requests.account.id);
					out.writeUTF(other.requests.account.name);
					other.writeParts(out);
					out.writeShort(other.x);
					out.writeShort(other.y);
					out.writeByte(0);
				}
				for (int i = 0; i < others.size(); i++) {
					out.writeByte(((CityArea) others.elementAt(i)).facing);
				}
				for (int i = 0; i < others.size(); i++) {
					out.writeByte(100);
				}
				for (int i = 0; i < others.size(); i++) {
					out.writeShort(-1);
				}
				Vector here = dropsHere();
				out.writeByte(here.size());
				for (int i = 0; i < here.size(); i++) {
					int[] dropped = (int[]) here.elementAt(i);
					out.writeByte(0);
					out.writeShort(dropped[1]);
					out.writeInt(dropped[0]);
					out.writeShort(dropped[2]);
					out.writeShort(dropped[3]);
				}
			}
		});
		toArea(51, false, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(requests.account.id);
				out.writeUTF(requests.account.name);
				writeParts(out);
				out.writeShort(x);
				out.writeShort(y);
				out.writeByte(0);
				out.writeByte(100);
				out.writeShort(-1);
			}
		});
	}

	/** 53 to the players of the area this one leaves. */
	void leave() {
		toArea(53, false, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(requests.account.id);
			}
		});
		map = -1;
		area = -1;
	}

	void writeParts(DataOutputStream out) throws IOException {
		out.writeByte(requests.account.parts.length);
		for (int i = 0; i < requests.account.parts.length; i++) {
			out.writeShort(requests.account.parts[i]);
		}
	}

	/** The players online in this one's map and area, with or without this one. */
	Vector neighbours(boolean self) {
		Vector found = new Vector();
		if (map == -1) {
			return found;
		}
		synchronized (requests.world) {
			for (int i = 0; i < requests.world.online.size(); i++) {
				CityArea other = city((Requests) requests.world.online.elementAt(i));
				if (other.map == map && other.area == area && (self || other != this)) {
					found.addElement(other);
				}
			}
		}
		return found;
	}

	void toArea(int type, boolean self, GameServer.Body body) {
		Vector found = neighbours(self);
		for (int i = 0; i < found.size(); i++) {
			((CityArea) found.elementAt(i)).send(type, body);
		}
	}

	private int count(byte inMap, byte inArea) {
		int count = 0;
		synchronized (requests.world) {
			for (int i = 0; i < requests.world.online.size(); i++) {
				CityArea other = city((Requests) requests.world.online.elementAt(i));
				if (other != this && other.map == inMap && other.area == inArea) {
					count++;
				}
			}
		}
		return count;
	}

	static CityArea city(Requests player) {
		return (CityArea) player.areas[1];
	}
}

package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The stand-in's answers to the city requests (issue 6): entering a map area,
 * the other players of that area, their moves, chat and actions, the chest,
 * the food shop, the mission and the hub menu's info and game lists. One
 * object per connected client holds where its player stands.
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
	/** The kind of a dropped item that FlyingEffect draws with the item's image (0 is a frame of the -15 table). */
	static final byte ITEM = 1;
	/** A unit's badge (-1: none). */
	static final byte NO_BADGE = -1;
	/** account id -> Vector of the Short ids of the items in its chest ("Rương đồ", -47) */
	static final Hashtable chests = new Hashtable();
	/** account id -> Integer room of its chest; -32 adds CHEST_STEP for CHEST_PRICE */
	static final Hashtable chestRoom = new Hashtable();
	static final int CHEST_STEP = 4;
	static final int CHEST_PRICE = 500;
	/** The food shop (-37 table): id, price, kind (4 for the player, 5 for the pet), power. */
	static final short[][] FOOD = {{8, 100, 4, 10}, {9, 200, 5, 30}};
	/** account id -> Integer health of its pet (0..100), which food of kind 5 raises */
	static final Hashtable petHealth = new Hashtable();
	/** The one mission (-42, id 1): title, text, reward, label, and its target: column, row, level + 1 (the park). */
	static final String[] MISSION = {"Làm quen", "Hãy gặp bác bảo vệ trong công viên.", "100 xu", "Bác bảo vệ"};
	static final byte[] MISSION_TARGET = {1, 1, 12};
	static final int MISSION_REWARD = 100;
	/** account id -> Boolean.TRUE once its mission is done */
	static final Hashtable missionsDone = new Hashtable();
	/** The effect emitters of the maps (-84): map, sprite set, x, y (sparkles at the park's fountain). */
	static final short[][] EMITTERS = {{11, 1, 120, 140}};
	/** The games "Game khác" (-9 kind 3) lists. */
	static final String[] GAMES = {"Phỏm", "Tiến lên", "Cờ caro", "Cờ tướng"};
	/** The state of the client's last -1 request, the map and area it stands in (-1 none). */
	byte state = -1;
	byte map = -1;
	byte area = -1;
	short x;
	short y;
	byte facing;
	boolean missionsSent;
	/** Whether the player comes from the hub (where a login lands), not from a table or a farm. */
	boolean atHub = true;

	CityArea(Requests requests) {
		super(requests);
	}

	boolean handle(byte type, DataInputStream in) throws IOException {
		switch (type) {
		case -1:
			in.mark(1);
			state = in.readByte();
			in.reset();
			// the hub and the card rooms are off the map
			if (state == 3 || state == 8) {
				leave();
				atHub = state == 8;
			}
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
			final Vector bag = chest();
			send(-47, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeShort(bag.size());
					for (int i = 0; i < bag.size(); i++) {
						out.writeShort(((Short) bag.elementAt(i)).shortValue());
						out.writeByte(0);
						out.writeUTF("");
					}
				}
			});
			return true;
		case -44:
		case -34:
			final short used = in.readShort();
			if (type == -34 && chest().size() >= chestRoom()) {
				requests.message(-9, "Rương đồ đã đầy.");
				return true;
			}
			if (type == -44 ? !chest().removeElement(new Short(used)) : !isWorn(used)) {
				requests.message(-9, "Bạn không có vật phẩm này.");
				return true;
			}
			wear(used, type == -44);
			if (type == -34) {
				chest().addElement(new Short(used));
			}
			showItem(used, true);
			return true;
		case -32:
			if (requests.account.money < CHEST_PRICE) {
				requests.message(-9, "Bạn không đủ tiền.");
				return true;
			}
			charge(CHEST_PRICE, 1);
			chestRoom.put(new Integer(requests.account.id), new Integer(chestRoom() + CHEST_STEP));
			requests.message(-9, "Rương đồ chứa được " + chestRoom() + " món.");
			return true;
		case -45:
		case -39:
			final short item = in.readShort();
			if (type == -45 || !chest().removeElement(new Short(item))) {
				wear(item, false);
			}
			if (type == -39) {
				drop(item);
			} else {
				showItem(item, false);
			}
			return true;
		case -9:
			in.mark(1);
			final byte kind = in.readByte();
			if (kind == 6) {
				send(-58, new GameServer.Body() {
					public void write(DataOutputStream out) throws IOException {
						World.Account account = requests.account;
						out.writeByte(0);
						out.writeUTF("Thông tin");
						out.writeUTF(account.name + ": " + account.money + " xu, " + account.gold + " lượng, "
								+ friendIds(account).size() + " bạn bè.");
					}
				});
				return true;
			} else if (kind == 3) {
				send(-59, new GameServer.Body() {
					public void write(DataOutputStream out) throws IOException {
						out.writeInt(requests.account.id);
						out.writeByte(kind);
						out.writeByte(GAMES.length);
						for (int i = 0; i < GAMES.length; i++) {
							out.writeUTF(GAMES[i]);
						}
					}
				});
				return true;
			}
			in.reset();
			return false;
		case -81:
			in.mark(9);
			final int listId = in.readInt();
			final byte listKind = in.readByte();
			final int row = in.readInt();
			if (listKind != 3 || row < 0 || row >= GAMES.length) {
				in.reset();
				return false;
			}
			send(-81, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeUTF(listId + "-" + listKind + "-" + row);
					out.writeUTF(GAMES[row]);
					out.writeInt(listId);
					out.writeByte(0);
					out.writeByte(0);
					Vector players = new Vector();
					synchronized (requests.world) {
						for (int i = 0; i < requests.world.online.size(); i++) {
							players.addElement(((Requests) requests.world.online.elementAt(i)).account);
						}
					}
					out.writeShort(players.size());
					for (int i = 0; i < players.size(); i++) {
						World.Account player = (World.Account) players.elementAt(i);
						out.writeShort(player.parts.length > 0 ? player.parts[0] : 1);
						out.writeUTF(player.name);
						out.writeUTF("Đang trực tuyến");
					}
					out.writeByte(0);
				}
			});
			return true;
		case 89:
			in.readByte();
			pickUp(in.readInt());
			return true;
		case -38:
			short[] food = null;
			short bought = in.readShort();
			for (int i = 0; i < FOOD.length; i++) {
				if (FOOD[i][0] == bought) {
					food = FOOD[i];
				}
			}
			if (food == null || requests.account.money < food[1]) {
				requests.message(-9, "Bạn không đủ tiền.");
				return true;
			}
			requests.account.money -= food[1];
			if (food[2] == 5) {
				petHealth.put(new Integer(requests.account.id), new Integer(Math.min(100, petHealth() + food[3])));
			}
			final short eaten = bought;
			send(-38, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeShort(eaten);
					out.writeInt(requests.account.money);
				}
			});
			return true;
		case -70:
			final CityArea owner = find(in.readInt());
			if (owner != null) {
				toArea(-70, true, new GameServer.Body() {
					public void write(DataOutputStream out) throws IOException {
						out.writeInt(owner.requests.account.id);
						out.writeByte(100 - owner.petHealth());
					}
				});
			}
			return true;
		case -42:
			boolean rewarded = in.readShort() == 1 && missionsDone.put(new Integer(requests.account.id), Boolean.TRUE) == null;
			if (rewarded) {
				charge(-MISSION_REWARD, 1);
			}
			sendMissions();
			// the message replaces the client's busy box
			requests.message(-9, rewarded ? "Bạn nhận được " + MISSION[2] + "." : "Bạn đã nhận phần thưởng này.");
			return true;
		case -84:
			final byte set = in.readByte();
			send(-84, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					// a sprite set of one blank 4x4 cell, one frame, shown for 6 steps
					byte[] png = Requests.blankPng(4, 4);
					out.writeByte(1);
					out.writeByte(set);
					out.writeShort(png.length);
					out.write(png);
					out.write(new byte[] {1, 0, 0, 0, 4, 4, 1, 1, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0});
				}
			});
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
		charge(price, 1);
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
				out.writeByte(ITEM);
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
					chest().addElement(new Short((short) dropped[1]));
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

	/** The items in this player's chest. */
	Vector chest() {
		synchronized (chests) {
			Vector found = (Vector) chests.get(new Integer(requests.account.id));
			if (found == null) {
				chests.put(new Integer(requests.account.id), found = new Vector());
			}
			return found;
		}
	}

	int petHealth() {
		Integer health = (Integer) petHealth.get(new Integer(requests.account.id));
		return health == null ? 50 : health.intValue();
	}

	int chestRoom() {
		Integer room = (Integer) chestRoom.get(new Integer(requests.account.id));
		return room == null ? CHEST_STEP : room.intValue();
	}

	boolean isWorn(short item) {
		for (int i = 0; i < requests.account.parts.length; i++) {
			if (requests.account.parts[i] == item) {
				return true;
			}
		}
		return false;
	}

	/** -42: the missions with their targets, then the player's progress in each. */
	void sendMissions() {
		final boolean done = missionsDone.get(new Integer(requests.account.id)) != null;
		send(-42, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeByte(1);
				out.writeShort(1);
				for (int i = 0; i < MISSION.length; i++) {
					out.writeUTF(MISSION[i]);
				}
				out.writeUTF(done ? "Đã xong" : "Chưa xong");
				out.writeByte(1);
				out.write(MISSION_TARGET);
				out.writeByte(done ? 1 : 0);
			}
		});
	}

	/** Takes xu (target 1) or lượng (2), a negative price gives them, and tells the client the change (-33). */
	void charge(final int price, final int target) {
		if (target == 1) {
			requests.account.money -= price;
		} else {
			requests.account.gold -= price;
		}
		send(-33, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(-price);
				out.writeByte(target);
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
		if (!missionsSent) {
			missionsSent = true;
			sendMissions();
		}
		leave();
		// from the hub the player stands nowhere yet: it starts near the map's corner
		boolean fromHub = atHub;
		atHub = false;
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
				writePlayers(out, others);
				Vector here = dropsHere();
				out.writeByte(here.size());
				for (int i = 0; i < here.size(); i++) {
					int[] dropped = (int[]) here.elementAt(i);
					out.writeByte(ITEM);
					out.writeShort(dropped[1]);
					out.writeInt(dropped[0]);
					out.writeShort(dropped[2]);
					out.writeShort(dropped[3]);
				}
			}
		});
		for (int i = 0; i < EMITTERS.length; i++) {
			final short[] emitter = EMITTERS[i];
			if (emitter[0] == map) {
				send(-84, new GameServer.Body() {
					public void write(DataOutputStream out) throws IOException {
						out.writeByte(0);
						out.writeByte(emitter[1]);
						out.writeByte(1);
						out.writeByte(10);
						out.writeShort(-1);
						out.writeByte(1);
						out.writeShort(12);
						out.writeShort(emitter[2]);
						out.writeShort(emitter[3]);
					}
				});
			}
		}
		SettingsArea.music(requests, map);
		join();
	}

	/** 51: the players of the area see this one come. */
	void join() {
		toArea(51, false, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(requests.account.id);
				out.writeUTF(requests.account.name);
				writeParts(out);
				out.writeShort(x);
				out.writeShort(y);
				out.writeByte(NO_BADGE);
				out.writeByte(100);
				out.writeShort(-1);
			}
		});
	}

	/** The other players of an area as a 50 reply lists them: each one, then the facings, weapons and head icons. */
	static void writePlayers(DataOutputStream out, Vector others) throws IOException {
		out.writeByte(others.size());
		for (int i = 0; i < others.size(); i++) {
			CityArea other = (CityArea) others.elementAt(i);
			out.writeInt(other.requests.account.id);
			out.writeUTF(other.requests.account.name);
			other.writeParts(out);
			out.writeShort(other.x);
			out.writeShort(other.y);
			out.writeByte(NO_BADGE);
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
		FarmArea.of(requests).visiting = -1;
	}

	void writeParts(DataOutputStream out) throws IOException {
		out.writeByte(requests.account.parts.length);
		for (int i = 0; i < requests.account.parts.length; i++) {
			out.writeShort(requests.account.parts[i]);
		}
	}

	/** The players online in this one's map and area, with or without this one (off the map, in a shop, only this one). */
	Vector neighbours(boolean self) {
		Vector found = new Vector();
		if (map == -1) {
			if (self) {
				found.addElement(this);
			}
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

	/** -48 to the area (and to this player when self): the item it now wears or holds. */
	void showItem(final short item, boolean self) {
		toArea(-48, self, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(requests.account.id);
				out.writeShort(item);
			}
		});
	}

	void toArea(int type, boolean self, GameServer.Body body) {
		Vector found = neighbours(self);
		for (int i = 0; i < found.size(); i++) {
			CityArea other = (CityArea) found.elementAt(i);
			// the farm village's client (state 10) reads 51 to 55 as farm messages
			if (other.state != 10 || type < 51 || type > 55) {
				other.send(type, body);
			}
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
		return (CityArea) player.areas[0];
	}
}

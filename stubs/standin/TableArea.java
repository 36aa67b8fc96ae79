package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * The stand-in's answers to the card and board rooms (issues 11-12): the game
 * choice, rooms, tables, seats, ready, start, chat, the owner's settings and
 * the moves of Tiến lên (3), Phỏm (7), caro (1) and Chinese chess (5). It
 * answers only in the lobby state 3. One object per client; the tables are shared.
 */
class TableArea extends Area {
	static final int ROOMS = 6;
	static final int TABLES = 10;
	/** game*10000 + room*100 + table -> Table */
	static final Hashtable tables = new Hashtable();
	/** account id -> {wins, losses, draws, quits} */
	static final Hashtable records = new Hashtable();
	static final Random random = new Random();
	byte game = -1;
	Table at;

	/** One table: its seats (account or null), ready flags, owner, bet, password and the round. */
	static class Table {
		byte room;
		byte table;
		int owner = -1;
		int bet = 100;
		String password = "";
		TableArea[] seats;
		boolean[] ready;
		Vector[] hands;
		/** The seat that last played (Tiến lên), the last discard (Phỏm), the discards made. */
		int lastPlayed = -1;
		int lastCard = -1;
		int discards;
		Vector deck = new Vector();

		int count() {
			int count = 0;
			for (int i = 0; i < seats.length; i++) {
				if (seats[i] != null) {
					count++;
				}
			}
			return count;
		}

		int seatOf(int id) {
			for (int i = 0; i < seats.length; i++) {
				if (seats[i] != null && seats[i].id() == id) {
					return i;
				}
			}
			return -1;
		}

		/** The id of the next seated player after this seat. */
		int next(int seat) {
			for (int i = 1; i <= seats.length; i++) {
				TableArea next = seats[(seat + i) % seats.length];
				if (next != null) {
					return next.id();
				}
			}
			return -1;
		}
	}

	TableArea(Requests requests) {
		super(requests);
	}

	int id() {
		return requests.account.id;
	}

	boolean handle(byte type, DataInputStream in) throws IOException {
		if (type == -1 || CityArea.city(requests).state != 3) {
			return false;
		}
		switch (type) {
		case 61:
			game = in.readByte();
			final byte chosen = game;
			send(61, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeByte(chosen);
				}
			});
			return true;
		case 6:
			send(6, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					for (int i = 0; i < ROOMS; i++) {
						int players = 0;
						for (int j = 0; j < TABLES; j++) {
							players += table((byte) i, (byte) j).count();
						}
						out.writeByte(i);
						out.writeByte(i / 2);
						out.writeByte(0);
						out.writeByte(players == 0 ? 0 : players < TABLES ? 1 : 2);
					}
				}
			});
			return true;
		case 7:
			leave();
			tableList(in.readByte());
			return true;
		case 8:
			join(table(in.readByte(), in.readByte()), in.readUTF());
			return true;
		case 28:
			leave();
			for (byte i = 0; i < ROOMS * TABLES; i++) {
				Table free = table((byte) (i / TABLES), (byte) (i % TABLES));
				if (free.count() < free.seats.length && free.password.length() == 0) {
					join(free, "");
					break;
				}
			}
			return true;
		case 34:
			record(in.readInt());
			return true;
		}
		if (at == null || in.readByte() != at.room || in.readByte() != at.table) {
			return true;
		}
		switch (type) {
		case 9:
			final String text = in.readUTF();
			toTable(9, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeByte(at.room);
					out.writeByte(at.table);
					out.writeInt(id());
					out.writeUTF(text);
				}
			});
			break;
		case 11:
			int kicked = at.seatOf(in.readInt());
			if (at.owner == id() && kicked != -1) {
				final int kickedId = at.seats[kicked].id();
				toTable(11, new GameServer.Body() {
					public void write(DataOutputStream out) throws IOException {
						out.writeByte(at.room);
						out.writeByte(at.table);
						out.writeInt(kickedId);
					}
				});
				at.seats[kicked].at = null;
				at.seats[kicked] = null;
			}
			break;
		case 14:
			leave();
			break;
		case 15:
			if (at.owner == id()) {
				at.password = in.readUTF();
			}
			break;
		case 16:
			final boolean ready = in.readByte() != 0;
			at.ready[at.seatOf(id())] = ready;
			toTable(16, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeInt(id());
					out.writeBoolean(ready);
				}
			});
			break;
		case 19:
			if (at.owner == id()) {
				at.bet = in.readInt();
				for (int i = 0; i < at.ready.length; i++) {
					at.ready[i] = false;
				}
				toTable(19, new GameServer.Body() {
					public void write(DataOutputStream out) throws IOException {
						out.writeByte(at.room);
						out.writeByte(at.table);
						out.writeInt(at.bet);
					}
				});
			}
			break;
		case 20:
			if (at.owner == id()) {
				deal();
			}
			break;
		default:
			move(type, in);
		}
		return true;
	}

	Table table(byte room, byte number) {
		Integer key = new Integer(game * 10000 + room * 100 + number);
		synchronized (tables) {
			Table table = (Table) tables.get(key);
			if (table == null) {
				table = new Table();
				table.room = room;
				table.table = number;
				int seats = game == 1 || game == 5 ? 2 : 4;
				table.seats = new TableArea[seats];
				table.ready = new boolean[seats];
				table.hands = new Vector[seats];
				tables.put(key, table);
			}
			return table;
		}
	}

	/** 7: the tables of a room: number, players and level, locked flag, bet. */
	void tableList(final byte room) {
		send(7, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeByte(room);
				for (byte i = 0; i < TABLES; i++) {
					Table table = table(room, i);
					out.writeByte(i);
					out.writeByte(table.count() + room / 2 * 16);
					out.writeByte(table.password.length() > 0 ? 1 : 0);
					out.writeInt(table.bet);
				}
			}
		});
	}

	/** 8 to the one who sits down, 12 to the others; a message when locked or full. */
	void join(final Table table, String password) {
		int seat = 0;
		while (seat < table.seats.length && table.seats[seat] != null) {
			seat++;
		}
		if (!table.password.equals(password) || seat == table.seats.length) {
			requests.message(-9, seat == table.seats.length ? "Bàn đã đủ người." : "Sai mật khẩu.");
			return;
		}
		leave();
		at = table;
		table.seats[seat] = this;
		table.ready[seat] = false;
		if (table.count() == 1) {
			table.owner = id();
		}
		send(8, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeByte(table.room);
				out.writeByte(table.table);
				out.writeInt(table.owner);
				out.writeInt(table.bet);
				for (int i = 0; i < table.seats.length; i++) {
					if (table.seats[i] == null) {
						out.writeInt(-1);
					} else {
						table.seats[i].writePlayer(out);
						out.writeBoolean(table.ready[i]);
						out.writeShort(-1);
					}
				}
			}
		});
		final byte sat = (byte) seat;
		toOthers(12, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeByte(sat);
				writePlayer(out);
				out.writeShort(-1);
			}
		});
	}

	void writePlayer(DataOutputStream out) throws IOException {
		out.writeInt(id());
		out.writeUTF(requests.account.name);
		out.writeInt(requests.account.money);
		CityArea.city(requests).writeParts(out);
		out.writeInt(requests.account.gold);
	}

	/** Leaves the table this one sits at: 14 with the new owner to those who stay. */
	void leave() {
		if (at == null) {
			return;
		}
		Table table = at;
		table.seats[table.seatOf(id())] = null;
		at = null;
		if (table.owner == id()) {
			table.owner = table.next(0);
		}
		final int owner = table.owner;
		for (int i = 0; i < table.seats.length; i++) {
			if (table.seats[i] != null) {
				table.seats[i].send(14, new GameServer.Body() {
					public void write(DataOutputStream out) throws IOException {
						out.writeInt(id());
						out.writeInt(owner);
					}
				});
			}
		}
	}

	/** 34: a player's record. */
	void record(final int playerId) {
		final Requests player = online(playerId);
		send(34, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(player == null ? -1 : playerId);
				if (player != null) {
					int[] record = record(player.account);
					out.writeUTF(player.account.name);
					out.writeInt(player.account.money);
					out.writeShort(0);
					out.writeInt(player.account.gold);
					for (int i = 0; i < record.length; i++) {
						out.writeInt(record[i]);
					}
				}
			}
		});
	}

	static int[] record(World.Account account) {
		synchronized (records) {
			int[] record = (int[]) records.get(new Integer(account.id));
			if (record == null) {
				record = new int[4];
				records.put(new Integer(account.id), record);
			}
			return record;
		}
	}

	Requests online(int playerId) {
		synchronized (requests.world) {
			for (int i = 0; i < requests.world.online.size(); i++) {
				Requests player = (Requests) requests.world.online.elementAt(i);
				if (player.account.id == playerId) {
					return player;
				}
			}
		}
		return null;
	}

	/** 20: a shuffled deck dealt to the seated players, or the first move of a board game. */
	void deal() {
		final Table table = at;
		table.deck.removeAllElements();
		for (int i = 0; i < 52; i++) {
			table.deck.insertElementAt(new Byte((byte) i), random.nextInt(i + 1));
		}
		table.lastPlayed = -1;
		table.lastCard = -1;
		table.discards = 0;
		for (int i = 0; i < table.seats.length; i++) {
			table.hands[i] = new Vector();
			for (int j = 0; table.seats[i] != null && j < (game == 3 ? 13 : game == 7 ? 9 : 0); j++) {
				table.hands[i].addElement(table.deck.elementAt(0));
				table.deck.removeElementAt(0);
			}
		}
		for (int i = 0; i < table.seats.length; i++) {
			if (table.seats[i] == null) {
				continue;
			}
			final Vector hand = table.hands[i];
			table.seats[i].send(20, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeByte(table.room);
					out.writeByte(table.table);
					out.writeByte(30);
					for (int j = 0; j < hand.size(); j++) {
						out.writeByte(((Byte) hand.elementAt(j)).byteValue());
					}
					out.writeInt(table.owner);
					if (game == 7) {
						out.writeInt(table.owner);
					}
				}
			});
		}
	}

	/** The moves of a round, by game. */
	void move(byte type, DataInputStream in) throws IOException {
		final Table table = at;
		final int seat = table.seatOf(id());
		byte[] body = new byte[in.available()];
		in.readFully(body);
		if (game == 1 || game == 5) {
			board(type, body);
		} else if (game == 3 && type == 21) {
			final byte[] cards = new byte[body[0]];
			System.arraycopy(body, 1, cards, 0, cards.length);
			for (int i = 0; i < cards.length; i++) {
				table.hands[seat].removeElement(new Byte(cards[i]));
			}
			table.lastPlayed = seat;
			toTable(21, new Writer(table) {
				void body(DataOutputStream out) throws IOException {
					out.writeInt(id());
					out.writeByte(cards.length);
					out.write(cards);
					out.writeInt(table.next(seat));
				}
			});
			if (table.hands[seat].isEmpty()) {
				endRound(seat);
			}
		} else if (game == 3 && type == 49) {
			final int next = table.next(seat);
			toTable(49, new Writer(table) {
				void body(DataOutputStream out) throws IOException {
					out.writeInt(id());
					out.writeInt(next);
					out.writeBoolean(table.lastPlayed == table.seatOf(next));
				}
			});
		} else if (game == 7) {
			phom(type, body, seat);
		}
	}

	/** Phỏm: 56 discard, 63 draw, 64 eat, 65 lay down, 67 attach, 68 move in an eaten meld. */
	void phom(byte type, final byte[] body, final int seat) {
		final Table table = at;
		switch (type) {
		case 56:
			table.hands[seat].removeElement(new Byte(body[0]));
			table.lastCard = body[0];
			table.discards++;
			toTable(21, new Writer(table) {
				void body(DataOutputStream out) throws IOException {
					out.writeInt(table.next(seat));
					out.writeInt(id());
					out.writeByte(body[0]);
					out.writeByte(table.discards / table.count());
				}
			});
			if (table.discards >= 4 * table.count()) {
				phomOver();
			}
			break;
		case 63:
			final Byte card = (Byte) table.deck.elementAt(0);
			table.deck.removeElementAt(0);
			table.hands[seat].addElement(card);
			send(63, new Writer(table) {
				void body(DataOutputStream out) throws IOException {
					out.writeByte(card.byteValue());
				}
			});
			break;
		case 64:
			table.hands[seat].addElement(new Byte((byte) table.lastCard));
			toTable(64, new Writer(table) {
				void body(DataOutputStream out) throws IOException {
					out.writeInt(table.next(seat));
					out.writeBoolean(table.lastCard != -1);
					int count = 0;
					for (int i = 0; i < 5; i++) {
						count += body[i] != -1 ? 1 : 0;
					}
					out.writeByte(count + 1);
					out.writeByte(0);
				}
			});
			table.lastCard = -1;
			break;
		case 65:
			toTable(65, new Writer(table) {
				void body(DataOutputStream out) throws IOException {
					out.writeInt(id());
					out.writeBoolean(true);
					out.writeBoolean(false);
					for (int i = 0; i < 4; i++) {
						out.writeInt(0);
					}
					out.write(body, 0, Math.min(body.length, 12));
				}
			});
			break;
		case 67:
			final Vector hand = table.hands[seat];
			toTable(67, new Writer(table) {
				void body(DataOutputStream out) throws IOException {
					out.writeBoolean(!hand.isEmpty());
					out.writeByte(hand.isEmpty() ? -1 : ((Byte) hand.lastElement()).byteValue());
				}
			});
			break;
		case 68:
			send(68, new Writer(table) {
				void body(DataOutputStream out) throws IOException {
					out.writeByte(0);
				}
			});
			break;
		}
	}

	/** 51: each seat's points (the ranks left in hand) and cards; the lowest wins. */
	void phomOver() {
		final Table table = at;
		int best = 0;
		final int[] points = new int[4];
		for (int i = 0; i < table.seats.length; i++) {
			for (int j = 0; table.seats[i] != null && j < table.hands[i].size(); j++) {
				points[i] += ((Byte) table.hands[i].elementAt(j)).byteValue() / 4 + 1;
			}
			if (table.seats[i] != null && points[i] < points[best]) {
				best = i;
			}
		}
		toTable(51, new Writer(table) {
			void body(DataOutputStream out) throws IOException {
				for (int i = 0; i < 4; i++) {
					out.writeInt(0);
				}
				for (int i = 0; i < 4; i++) {
					out.writeInt(points[i]);
				}
				for (int i = 0; i < table.seats.length; i++) {
					for (int j = 0; j < table.hands[i].size() && j < 11; j++) {
						out.writeByte(((Byte) table.hands[i].elementAt(j)).byteValue());
					}
					out.writeByte(-1);
				}
			}
		});
		settle(best);
	}

	/** Tiến lên: 51 for the one who finished, then 50 ends the round. */
	void endRound(int winner) {
		final Table table = at;
		final int id = table.seats[winner].id();
		toTable(51, new Writer(table) {
			void body(DataOutputStream out) throws IOException {
				out.writeInt(id);
				out.writeByte(1);
				out.writeInt(table.bet);
				out.writeInt(10);
			}
		});
		toTable(50, new Writer(table) {
			void body(DataOutputStream out) throws IOException {
			}
		});
		settle(winner);
	}

	/** Caro and Chinese chess: 21 a move to all, 22 the win claim, then 37 the results. */
	void board(byte type, final byte[] body) {
		final Table table = at;
		final int seat = table.seatOf(id());
		if (type == 21) {
			toTable(21, new Writer(table) {
				void body(DataOutputStream out) throws IOException {
					out.writeInt(id());
					out.write(body, 0, 2);
					out.writeInt(table.next(seat));
				}
			});
		} else if (type == 22) {
			toTable(22, new Writer(table) {
				void body(DataOutputStream out) throws IOException {
					out.writeInt(id());
					out.write(body, 0, 2);
				}
			});
			settle(seat);
		}
	}

	/** 37: each player's result, experience and money; the records and money change. */
	void settle(final int winner) {
		final Table table = at;
		for (int i = 0; i < table.seats.length; i++) {
			if (table.seats[i] != null) {
				World.Account account = table.seats[i].requests.account;
				account.money += i == winner ? table.bet : -table.bet;
				account.gold += i == winner ? 10 : 2;
				record(account)[i == winner ? 0 : 1]++;
			}
			table.ready[i] = false;
		}
		toTable(37, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				for (int i = 0; i < table.seats.length; i++) {
					if (table.seats[i] != null) {
						out.writeByte(i == winner ? 1 : -1);
						out.writeInt(table.seats[i].id());
						out.writeInt(i == winner ? 10 : 2);
						out.writeInt(i == winner ? table.bet : -table.bet);
					}
				}
			}
		});
	}

	/** A reply that starts with the room and table. */
	abstract static class Writer implements GameServer.Body {
		final Table table;

		Writer(Table table) {
			this.table = table;
		}

		public void write(DataOutputStream out) throws IOException {
			out.writeByte(table.room);
			out.writeByte(table.table);
			body(out);
		}

		abstract void body(DataOutputStream out) throws IOException;
	}

	void toTable(int type, GameServer.Body body) {
		for (int i = 0; at != null && i < at.seats.length; i++) {
			if (at.seats[i] != null) {
				at.seats[i].send(type, body);
			}
		}
	}

	void toOthers(int type, GameServer.Body body) {
		for (int i = 0; i < at.seats.length; i++) {
			if (at.seats[i] != null && at.seats[i] != this) {
				at.seats[i].send(type, body);
			}
		}
	}
}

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
	/** Shuffles the decks; the system property standin.seed repeats a run's deals (the tests set it). */
	static final Random random = new Random(Long.getLong("standin.seed", System.currentTimeMillis()).longValue());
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
		/** The seat that last played (Tiến lên), the last discard (Phỏm) and its seat. */
		int lastPlayed = -1;
		int lastCard = -1;
		int lastSeat = -1;
		/** Phỏm: the seat to move, the star player, each seat's discards on the table, who laid down ("Hạ") and who laid a meld. */
		int turn = -1;
		int star = -1;
		Vector[] rows;
		boolean[] done;
		boolean[] laid;
		/** A round is on; the most players the owner lets sit ("Số người"); the bets lost by leaving the round, for its winner. */
		boolean playing;
		int limit;
		int forfeit;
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
			int next = nextSeat(seat);
			return next == -1 ? -1 : seats[next].id();
		}

		int nextSeat(int seat) {
			for (int i = 1; i <= seats.length; i++) {
				if (seats[(seat + i) % seats.length] != null) {
					return (seat + i) % seats.length;
				}
			}
			return -1;
		}

		/** Phỏm: everyone seated has laid down. */
		boolean laidDown() {
			for (int i = 0; i < seats.length; i++) {
				if (seats[i] != null && !done[i]) {
					return false;
				}
			}
			return true;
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
			leave();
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
				if (free.count() < free.limit && free.password.length() == 0 && !free.playing) {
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
			toOthers(9, new GameServer.Body() {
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
			boolean everyone = at.count() > 1 && !at.playing;
			for (int i = 0; i < at.seats.length; i++) {
				everyone &= at.seats[i] == null || at.seats[i] == this || at.ready[i];
			}
			if (at.owner == id() && everyone) {
				deal();
			} else {
				requests.message(-9, "Đối thủ chưa sẵn sàng");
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
				table.rows = new Vector[seats];
				table.done = new boolean[seats];
				table.laid = new boolean[seats];
				table.limit = seats;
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

	/** 8 to the one who sits down, 12 to the others; a message when locked, full or in a round. */
	void join(final Table table, String password) {
		int seat = 0;
		while (seat < table.seats.length && table.seats[seat] != null) {
			seat++;
		}
		boolean full = seat == table.seats.length || table.count() >= table.limit;
		if (!table.password.equals(password) || full || table.playing) {
			requests.message(-9, full ? "Bàn đã đủ người." : table.playing ? "Bàn đang chơi." : "Sai mật khẩu.");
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

	/**
	 * Leaves the table this one sits at: 14 with the new owner to those who stay. A card round or
	 * board game left to one player ends with that one the winner; else a turn of the leaver passes on, and in
	 * Phỏm its star too, its last discard can no longer be eaten, and a round in which all who stay
	 * have laid down ends.
	 */
	void leave() {
		if (at == null) {
			return;
		}
		final Table table = at;
		boolean over = false;
		if (table.playing) {
			record(requests.account)[3]++;
			CityArea.city(requests).charge(table.bet, 1);
			table.forfeit += table.bet;
			table.playing = table.count() > 2;
			over = !table.playing;
		}
		int seat = table.seatOf(id());
		table.seats[seat] = null;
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
		final int next = table.nextSeat(seat);
		if (next != -1 && over && (game == 1 || game == 5)) {
			table.seats[next].settle(next);
		}
		if (next == -1 || game != 3 && game != 7) {
			return;
		}
		final TableArea stays = table.seats[next];
		if (over && game == 3) {
			stays.endRound(next);
		} else if (over) {
			stays.phomOver();
		} else if (table.playing) {
			if (table.lastPlayed == seat) {
				table.lastPlayed = next;
			}
			if (table.lastSeat == seat) {
				// the leaver's last discard can no longer be eaten
				table.lastCard = -1;
			}
			final boolean star = game == 7 && table.star == id();
			if (star) {
				table.star = stays.id();
			}
			if (game == 7 && table.laidDown()) {
				stays.phomOver();
			} else if (table.turn == seat || star) {
				// the turn passes: Tiến lên's pass of the emptied seat, Phỏm's turn; Phỏm's star passes too
				if (table.turn == seat) {
					table.turn = next;
				}
				stays.toTable(49, new Writer(table) {
					void body(DataOutputStream out) throws IOException {
						out.writeInt(game == 3 ? -1 : table.seats[table.turn].id());
						out.writeInt(game == 3 ? stays.id() : table.star);
						if (game == 3) {
							out.writeBoolean(table.lastPlayed == next);
						}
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

	/** 20: a shuffled deck dealt to the seated players, or the first move of a board game; in Phỏm the owner draws the tenth card. */
	void deal() {
		final Table table = at;
		table.deck.removeAllElements();
		for (int i = 0; i < 52; i++) {
			table.deck.insertElementAt(new Byte((byte) i), random.nextInt(i + 1));
		}
		table.playing = true;
		table.forfeit = 0;
		table.lastPlayed = -1;
		table.lastCard = -1;
		table.turn = table.seatOf(table.owner);
		table.star = table.owner;
		for (int i = 0; i < table.seats.length; i++) {
			table.hands[i] = new Vector();
			table.rows[i] = new Vector();
			table.done[i] = false;
			table.laid[i] = false;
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
						out.writeInt(table.star);
					}
				}
			});
		}
		if (game == 7) {
			table.seats[table.turn].draw();
		}
	}

	/** The moves of a round, by game; 56 before a round is the owner's "Số người". */
	void move(byte type, DataInputStream in) throws IOException {
		final Table table = at;
		final int seat = table.seatOf(id());
		byte[] body = new byte[in.available()];
		in.readFully(body);
		if (type == 56 && !table.playing) {
			if (table.owner == id() && body[0] >= 2 && body[0] <= table.seats.length) {
				table.limit = body[0];
			}
		} else if (game == 1 || game == 5) {
			board(type, body);
		} else if (game == 3 && type == 21) {
			final byte[] cards = new byte[body[0]];
			System.arraycopy(body, 1, cards, 0, cards.length);
			for (int i = 0; i < cards.length; i++) {
				table.hands[seat].removeElement(new Byte(cards[i]));
			}
			table.lastPlayed = seat;
			table.turn = table.nextSeat(seat);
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
			table.turn = table.nextSeat(seat);
			toTable(49, new Writer(table) {
				void body(DataOutputStream out) throws IOException {
					out.writeInt(id());
					out.writeInt(next);
					out.writeBoolean(table.lastPlayed == table.seatOf(next));
				}
			});
		} else if (game == 7 && table.playing) {
			phom(type, body, seat);
		}
	}

	/** 63: the top of the deck into this player's hand. */
	void draw() {
		final Table table = at;
		if (table.deck.isEmpty()) {
			return;
		}
		final Byte card = (Byte) table.deck.elementAt(0);
		table.deck.removeElementAt(0);
		table.hands[table.seatOf(id())].addElement(card);
		send(63, new Writer(table) {
			void body(DataOutputStream out) throws IOException {
				out.writeByte(card.byteValue());
			}
		});
	}

	/** Three or more cards of one rank, or of one suit in a run of ranks (rank = card / 4, suit = card % 4). */
	static boolean isMeld(Vector cards) {
		int n = cards.size();
		boolean set = n >= 3;
		boolean run = n >= 3;
		int low = 52;
		for (int i = 0; i < n; i++) {
			int card = ((Byte) cards.elementAt(i)).byteValue();
			int first = ((Byte) cards.elementAt(0)).byteValue();
			set &= card / 4 == first / 4;
			run &= card % 4 == first % 4;
			low = Math.min(low, card);
		}
		for (int i = 0; run && i < n; i++) {
			run = cards.contains(new Byte((byte) (low + 4 * i)));
		}
		return set || run;
	}

	/** The cards of the body up to the first -1 from this index, or to its end. */
	static Vector cards(byte[] body, int from, int to) {
		Vector cards = new Vector();
		for (int i = from; i < to && body[i] != -1; i++) {
			cards.addElement(new Byte(body[i]));
		}
		return cards;
	}

	boolean holds(Vector hand, Vector cards) {
		for (int i = 0; i < cards.size(); i++) {
			if (!hand.contains(cards.elementAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** Phỏm: 56 discard, 63 draw, 64 eat, 65 lay down, 67 attach, 68 move in an eaten meld; only the seat to move. */
	void phom(byte type, final byte[] body, final int seat) {
		final Table table = at;
		final Vector hand = table.hands[seat];
		if (seat != table.turn && type != 68) {
			return;
		}
		switch (type) {
		case 56:
			final boolean held = hand.removeElement(new Byte(body[0]));
			final int position = table.rows[seat].size();
			if (held) {
				table.rows[seat].addElement(new Byte(body[0]));
				table.lastCard = body[0];
				table.lastSeat = seat;
				table.turn = table.nextSeat(seat);
			}
			Writer played = new Writer(table) {
				void body(DataOutputStream out) throws IOException {
					out.writeInt(table.seats[table.turn].id());
					out.writeInt(id());
					out.writeByte(held ? body[0] : -1);
					out.writeByte(position);
				}
			};
			if (held) {
				toTable(21, played);
			} else {
				send(21, played);
			}
			break;
		case 63:
			draw();
			break;
		case 64:
			final Vector eaten = cards(body, 0, 5);
			eaten.addElement(new Byte((byte) table.lastCard));
			final boolean meld = table.lastCard != -1 && holds(hand, cards(body, 0, 5)) && isMeld(eaten);
			int star = table.seatOf(table.star);
			if (meld) {
				// the star seat's last discard takes the place of the eaten one, as the client moves it
				Vector from = table.rows[table.lastSeat];
				from.setElementAt(table.rows[star].lastElement(), from.size() - 1);
				table.rows[star].removeElementAt(table.rows[star].size() - 1);
				hand.addElement(new Byte((byte) table.lastCard));
				table.lastCard = -1;
				table.star = id();
			}
			final int left = table.rows[star].size() - 1;
			toTable(64, new Writer(table) {
				void body(DataOutputStream out) throws IOException {
					out.writeInt(table.star);
					out.writeBoolean(meld);
					if (meld) {
						out.writeByte(eaten.size() - 1);
					}
					out.writeByte(left);
				}
			});
			break;
		case 65:
			boolean valid = true;
			Vector laid = new Vector();
			for (int i = 0; i < body.length; i++) {
				Vector group = cards(body, i, body.length);
				valid &= isMeld(group) && holds(hand, group);
				i += group.size();
				for (int j = 0; j < group.size(); j++) {
					laid.addElement(group.elementAt(j));
				}
			}
			final boolean accepted = valid;
			if (valid) {
				for (int i = 0; i < laid.size(); i++) {
					hand.removeElement(laid.elementAt(i));
				}
				table.laid[seat] = !laid.isEmpty();
				table.done[seat] = true;
			}
			final boolean finished = valid && table.laidDown();
			Writer melds = new Writer(table) {
				void body(DataOutputStream out) throws IOException {
					out.writeInt(id());
					out.writeBoolean(accepted);
					out.writeBoolean(finished);
					for (int i = 0; i < 4; i++) {
						out.writeInt(0);
					}
					if (accepted) {
						out.write(body, 0, Math.min(body.length, 12));
					}
				}
			};
			if (valid) {
				toTable(65, melds);
			} else {
				send(65, melds);
			}
			if (finished) {
				phomOver();
			}
			break;
		case 67:
			Vector meldCards = cards(body, 0, body.length);
			Byte sent = null;
			for (int i = 0; i < meldCards.size(); i++) {
				if (hand.contains(meldCards.elementAt(i))) {
					sent = (Byte) meldCards.elementAt(i);
				}
			}
			final Byte attached = table.laid[seat] && isMeld(meldCards) ? sent : null;
			hand.removeElement(attached);
			toTable(67, new Writer(table) {
				void body(DataOutputStream out) throws IOException {
					out.writeBoolean(attached != null);
					if (attached != null) {
						out.writeByte(attached.byteValue());
					}
				}
			});
			break;
		case 68:
			final boolean kept = isMeld(cards(body, 1, body.length));
			send(68, new Writer(table) {
				void body(DataOutputStream out) throws IOException {
					out.writeByte(kept ? 0 : 1);
				}
			});
			break;
		}
	}

	/** 51: each seat's points (the ranks left in hand, -2 when no meld was laid, -1 for an empty seat) and cards; the lowest wins (the owner when all are cháy); 52 each one's money. */
	void phomOver() {
		final Table table = at;
		int best = -1;
		final int[] points = {-1, -1, -1, -1};
		for (int i = 0; i < table.seats.length; i++) {
			if (table.seats[i] != null) {
				points[i] = table.laid[i] ? 0 : -2;
			}
			for (int j = 0; points[i] >= 0 && j < table.hands[i].size(); j++) {
				points[i] += ((Byte) table.hands[i].elementAt(j)).byteValue() / 4 + 1;
			}
			if (points[i] >= 0 && (best == -1 || points[i] < points[best])) {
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
					for (int j = 0; table.seats[i] != null && j < table.hands[i].size() && j < 11; j++) {
						out.writeByte(((Byte) table.hands[i].elementAt(j)).byteValue());
					}
					out.writeByte(-1);
				}
			}
		});
		int winner = best == -1 ? table.seatOf(table.owner) : best;
		settle(winner);
		for (int i = 0; i < table.seats.length; i++) {
			if (table.seats[i] != null) {
				final int id = table.seats[i].id();
				final int money = money(i, winner);
				toTable(52, new Writer(table) {
					void body(DataOutputStream out) throws IOException {
						out.writeInt(id);
						out.writeInt(money);
						out.writeUTF((money > 0 ? "+" : "") + money + "$");
					}
				});
			}
		}
	}

	/** The money this seat wins or loses: the bet from each loser to the winner, who also takes the bets lost by leaving. */
	int money(int seat, int winner) {
		return seat == winner ? at.bet * (at.count() - 1) + at.forfeit : -at.bet;
	}

	/** Tiến lên: 51 for each player, the one who finished first, the others by the cards left; then 50 ends the round. */
	void endRound(final int winner) {
		final Table table = at;
		settle(winner);
		for (int i = 0; i < table.seats.length; i++) {
			if (table.seats[i] == null) {
				continue;
			}
			final int id = table.seats[i].id();
			int rank = 0;
			for (int j = 0; j < table.seats.length; j++) {
				if (j != i && table.seats[j] != null && (j == winner || i != winner && table.hands[j].size() < table.hands[i].size())) {
					rank++;
				}
			}
			final int place = rank;
			final int money = money(i, winner);
			toTable(51, new Writer(table) {
				void body(DataOutputStream out) throws IOException {
					out.writeInt(id);
					out.writeByte(place);
					out.writeInt(money);
					out.writeInt(money > 0 ? 10 : 2);
				}
			});
		}
		toTable(50, new Writer(table) {
			void body(DataOutputStream out) throws IOException {
			}
		});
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

	/** The records and money change; 37 tells each player's result, experience and money in the board games. */
	void settle(final int winner) {
		final Table table = at;
		table.playing = false;
		for (int i = 0; i < table.seats.length; i++) {
			if (table.seats[i] != null) {
				World.Account account = table.seats[i].requests.account;
				account.money += money(i, winner);
				account.gold += i == winner ? 10 : 2;
				record(account)[i == winner ? 0 : 1]++;
			}
			table.ready[i] = false;
		}
		if (game != 1 && game != 5) {
			return;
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

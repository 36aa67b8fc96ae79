package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.BattleScreen;
import unnamed.Card;
import unnamed.CardRules;
import unnamed.CardTableScreen;
import unnamed.ChatInputBar;
import unnamed.CityScreen;
import unnamed.ConnectionManager;
import unnamed.TableListScreen;
import unnamed.GameMessageHandler;
import unnamed.MenuItem;
import unnamed.Packet;
import unnamed.PhomGameScreen;
import unnamed.Plot;
import unnamed.RoomListScreen;

public class TableTest extends GameTest {
	static {
		// the stand-in shuffles the same decks each run
		System.setProperty("standin.seed", "11");
	}

	private static boolean inCity;

	/** From the games map: the game at this index of the hall, its room list, room 0, the table list and table 0, tapped. */
	static void sitDown(String name, int game) throws Exception {
		sitDown(name, game, 0);
	}

	static void sitDown(String name, int game, int table) throws Exception {
		openRooms(name, game);
		RoomListScreen.getInstance().setSelected(1, false);
		RoomListScreen.getInstance().setSelected(1, true);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene instanceof TableListScreen;
			}
		}));
		TableListScreen.getInstance().setSelected(table, false);
		TableListScreen.getInstance().setSelected(table, true);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == GameMessageHandler.gameManager;
			}
		}));
	}

	/** Once a VM the player logs in and walks to the games map; then the hall's game at this index opens its room list. */
	static void openRooms(String name, int game) throws Exception {
		if (!inCity) {
			CityTest.enterPlace(name, new int[] {Canvas.DOWN}, 17);
			inCity = true;
		}
		CityScreen.openTradeMenu(game);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene instanceof RoomListScreen && GameScreen.activeDialog == null;
			}
		}));
	}

	/** A second player at table 0 of room 0 of this game, ready. */
	static CityTest.Peer seatPeer(String name, int game) throws Exception {
		return seatPeer(name, game, 0);
	}

	static CityTest.Peer seatPeer(String name, int game, int table) throws Exception {
		CityTest.Peer peer = joinPeer(name, game, table);
		ready(peer, table);
		return peer;
	}

	static CityTest.Peer joinPeer(String name, int game, int table) throws Exception {
		return joinPeer(name, game, table, "");
	}

	static CityTest.Peer joinPeer(String name, int game, int table, String password) throws Exception {
		final CityTest.Peer peer = new CityTest.Peer(name);
		peer.data.writeByte(3);
		peer.send(-1);
		peer.data.writeByte(game);
		peer.send(61);
		peer.data.writeByte(0);
		peer.data.writeByte(table);
		peer.data.writeUTF(password);
		peer.send(8);
		peer.read(8);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return BattleScreen.findPlayer(peer.id) != null;
			}
		}));
		return peer;
	}

	static void ready(final CityTest.Peer peer, int table) throws Exception {
		peer.data.writeByte(0);
		peer.data.writeByte(table);
		peer.data.writeByte(1);
		peer.send(16);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return BattleScreen.findPlayer(peer.id) != null && BattleScreen.findPlayer(peer.id).hidden;
			}
		}));
	}

	/** The rooms, the tables and a seat (one login a VM), then a Tiến lên round: a second player sits, the owner starts and plays; the round ends. */
	@Test
	public void roomsTablesAndTienLen() throws Exception {
		sitDown("hoa", 0);
		// a player who comes onto the games map and talks there is not heard at the table
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		PrintStream err = System.err;
		System.setErr(new PrintStream(errors, true));
		try {
			CityTest.Peer walker = new CityTest.Peer("didao");
			walker.enter(17);
			walker.data.writeUTF("chào");
			walker.send(55);
			Thread.sleep(1000);
			// nor a line at the table from one who is not seated there, as when it comes just after its sender left
			walker.data.writeByte(BattleScreen.roomId);
			walker.data.writeByte(BattleScreen.roomSeed);
			walker.data.writeInt(walker.id);
			walker.data.writeUTF("chào");
			GameMessageHandler.instance.handlePacket(new Packet((byte) 9, walker.bytes.toByteArray()));
		} finally {
			System.setErr(err);
		}
		assertEquals("", errors.toString());
		assertTrue(GameMessageHandler.gameManager instanceof CardTableScreen);
		CityTest.Peer peer = seatPeer("lan", 3);
		assertEquals("Bắt đầu", CardTableScreen.getInstance().cmdMid.label);
		CardTableScreen.getInstance().cmdMid.action.perform();
		DataInputStream deal = peer.read(20);
		deal.skipBytes(3);
		byte[] others = new byte[13];
		deal.readFully(others);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				// startRound sets the soft key before the cursor (cardX, then selectedSlot)
				return CardTableScreen.getInstance().cmdRight != null && "Bỏ lượt".equals(CardTableScreen.getInstance().cmdRight.label)
						&& CardTableScreen.getInstance().selectedSlot == GameMidlet.player.layer;
			}
		}));
		frame();
		for (int i = 0; i < 2; i++) {
			final int before = CardTableScreen.getInstance().cardX;
			press(Canvas.LEFT);
			assertTrue(waitFor(new Check() {
				public boolean holds() {
					return CardTableScreen.getInstance().cardX != before;
				}
			}));
		}
		// the lowest card: the 3 of spades when the hand holds it, as the first play must
		press(Canvas.UP);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return CardTableScreen.getInstance().cmdMid == BattleScreen.fightCommand;
			}
		}));
		CardTableScreen.getInstance().cmdMid.action.perform();
		DataInputStream played = peer.read(21);
		played.readShort();
		assertEquals(GameMidlet.player.layer, played.readInt());
		assertEquals(1, played.readByte());
		// the stand-in judges no play (the client does): the peer empties its hand at once and the
		// round ends: each one's place and money (51), then 50 and "Tiếp tục", back to "Bắt đầu"
		final int money = GameMidlet.player.getStat();
		peer.data.writeShort(0);
		peer.data.writeByte(others.length);
		peer.data.write(others);
		peer.send(21);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return CardTableScreen.getInstance().cmdMid == BattleScreen.continueCommand && GameMidlet.player.getStat() == money - 100;
			}
		}));
		CardTableScreen.getInstance().cmdMid.action.perform();
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return CardTableScreen.getInstance().cmdMid != null && "Bắt đầu".equals(CardTableScreen.getInstance().cmdMid.label);
			}
		}));
	}

	/**
	 * Phỏm between the owner and a peer: the deal and the owner's tenth card, discards (none
	 * raised is refused; the first turn's time runs out and the client discards once by itself), the owner eats the peer's discard once ("ăn"; with no cards raised it
	 * is refused), once the turn's time runs out and the client draws and discards by itself, the
	 * other turns draw ("Nhận"); the owner lays down ("Hạ Phỏm") when the client offers it, the
	 * peer lays down nothing (cháy); the last one ends the round: the money change, "Tiếp tục".
	 */
	@Test
	public void phomRound() throws Exception {
		sitDown("minh", 1);
		final PhomGameScreen phom = PhomGameScreen.getInstance();
		assertTrue(GameMessageHandler.gameManager == phom);
		CityTest.Peer peer = seatPeer("tuan", 7);
		final int money = GameMidlet.player.getStat();
		phom.cmdMid.action.perform();
		DataInputStream deal = peer.read(20);
		deal.skipBytes(3);
		Vector others = new Vector();
		for (int i = 0; i < 9; i++) {
			others.addElement(new Integer(deal.readByte()));
		}
		int eaten = -1;
		boolean timed = false;
		boolean laidDown = false;
		for (int turn = 1; ; turn++) {
			boolean timeUp = false;
			if (turn > 1) {
				waitForCommand("ăn");
				int discard = ((Integer) others.lastElement()).intValue();
				others.removeElementAt(others.size() - 1);
				int[] pair = pair(discard);
				if (eaten == -1 && pair != null) {
					eaten = discard;
					raise(pair[0]);
					raise(pair[1]);
					phom.cmdMid.action.perform();
				} else if (!timed) {
					// the turn's time runs out: the client draws and discards by itself
					timed = timeUp = true;
					BattleScreen.now -= 31;
				} else {
					phom.cmdMid.action.perform();
					HouseTest.waitForDialog("Năng ít nhất 2 lá để ăn.");
					GameScreen.closeDialog();
					phom.cmdRight.action.perform();
				}
			}
			int card = -1;
			if (!timeUp) {
				waitForCommand(null);
				if ("Hạ Phỏm".equals(phom.cmdMid.label)) {
					laidDown = true;
					phom.cmdMid.action.perform();
					waitForCommand(null);
					if (phom.cmdMid == BattleScreen.continueCommand) {
						break;
					}
				}
				int index = 0;
				while (hand()[index].group != 0) {
					index++;
				}
				card = hand()[index].value;
				if (turn == 1) {
					phom.cmdMid.action.perform();
					HouseTest.waitForDialog("Bạn chưa chọn bài.");
					GameScreen.closeDialog();
					// the time runs out while the discard is offered: the client discards by itself, once,
					// while its sending (and so the server's answer) is held here
					card = -1;
					Vector queue = (Vector) HouseTest.field(HouseTest.field(ConnectionManager.getInstance(), "sendQueue"), "queue");
					int discards = 0;
					synchronized (ConnectionManager.getInstance()) {
						synchronized (GameScreen.instance) {
							BattleScreen.now -= 31;
						}
						Thread.sleep(1000);
						for (int i = 0; i < queue.size(); i++) {
							discards += ((Packet) queue.elementAt(i)).type == 56 ? 1 : 0;
						}
					}
					assertTrue(discards <= 1);
				} else {
					raise(index);
					phom.cmdMid.action.perform();
				}
			}
			DataInputStream played;
			int next;
			do {
				played = peer.read(21);
				played.skipBytes(2);
				next = played.readInt();
			} while (played.readInt() != GameMidlet.player.layer);
			assertEquals(peer.id, next);
			final int gone = played.readByte();
			assertTrue(card == -1 || card == gone);
			// the card reaches the table before the peer moves
			assertTrue(waitFor(new Check() {
				public boolean holds() throws Exception {
					for (int i = 0; i < 10; i++) {
						if (hand()[i].value == gone) {
							return false;
						}
					}
					return true;
				}
			}));
			peer.data.writeShort(0);
			peer.send(63);
			DataInputStream drawn = peer.read(63);
			drawn.skipBytes(2);
			others.addElement(new Integer(drawn.readByte()));
			if (turn == 4) {
				peer.data.writeShort(0);
				peer.send(65);
				DataInputStream laid = peer.read(65);
				laid.skipBytes(6);
				assertTrue(laid.readBoolean());
				if (laid.readBoolean()) {
					break;
				}
			}
			// the peer discards last a card that the owner can eat, while it has eaten none
			for (int i = 0; i < others.size() && eaten == -1; i++) {
				if (pair(((Integer) others.elementAt(i)).intValue()) != null) {
					others.addElement(others.elementAt(i));
					others.removeElementAt(i);
					break;
				}
			}
			peer.data.writeShort(0);
			peer.data.writeByte(((Integer) others.lastElement()).intValue());
			peer.send(56);
		}
		assertTrue(timed && laidDown && eaten != -1);
		// the eaten card went down with its meld
		for (int i = 0; i < 10; i++) {
			assertTrue(hand()[i].value != eaten);
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return phom.cmdMid == BattleScreen.continueCommand && GameMidlet.player.getStat() == money + 100;
			}
		}));
		phom.cmdMid.action.perform();
		waitForCommand("Bắt đầu");
	}

	/**
	 * Players who leave a running Phỏm round lose it: the turn of the one who leaves passes to
	 * the next (49); the round left to the owner ends with both bets for the owner, whose table
	 * then starts again with new players. The owner, who holds the star, leaves: the star passes
	 * to the next one, who cannot eat the owner's last discard; the round ends when the last one
	 * who has not laid down leaves.
	 */
	@Test
	public void phomPlayersWhoLeaveARoundLoseIt() throws Exception {
		sitDown("minh", 1, 1);
		final PhomGameScreen phom = PhomGameScreen.getInstance();
		CityTest.Peer first = joinPeer("quan", 7, 1);
		ready(first, 1);
		final CityTest.Peer second = joinPeer("khoa", 7, 1);
		ready(second, 1);
		final int money = GameMidlet.player.getStat();
		phom.cmdMid.action.perform();
		waitForCommand(null);
		int index = 0;
		while (hand()[index].group != 0) {
			index++;
		}
		raise(index);
		phom.cmdMid.action.perform();
		DataInputStream played = first.read(21);
		played.skipBytes(2);
		assertEquals(first.id, played.readInt());
		first.data.writeShort(1);
		first.send(14);
		DataInputStream turn = second.read(49);
		turn.skipBytes(2);
		assertEquals(second.id, turn.readInt());
		// the star stays with the owner
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return phom.selectedSlot == second.id;
			}
		}));
		assertEquals(new Integer(GameMidlet.player.layer), HouseTest.field(phom, "pendingCard"));
		second.data.writeShort(1);
		second.send(14);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return phom.cmdMid == BattleScreen.continueCommand && GameMidlet.player.getStat() == money + 200;
			}
		}));
		phom.cmdMid.action.perform();
		waitForCommand("Bắt đầu");
		CityTest.Peer third = joinPeer("long", 7, 1);
		ready(third, 1);
		CityTest.Peer fourth = joinPeer("binh", 7, 1);
		ready(fourth, 1);
		CityTest.Peer fifth = joinPeer("dung", 7, 1);
		ready(fifth, 1);
		// the same deck each run, whatever other classes dealt before
		Field shuffle = Class.forName("standin.TableArea").getDeclaredField("random");
		shuffle.setAccessible(true);
		((Random) shuffle.get(null)).setSeed(11);
		phom.cmdMid.action.perform();
		DataInputStream deal = third.read(20);
		deal.skipBytes(3);
		Card[] others = new Card[9];
		for (int i = 0; i < 9; i++) {
			others[i] = new Card(deal.readByte(), true);
		}
		// the owner, who holds the star, discards a card that the next one could eat, and leaves
		waitForCommand(null);
		int[] pair = null;
		for (index = 0; pair == null; index++) {
			pair = hand()[index].group == 0 ? pair(hand()[index].value, others) : null;
		}
		raise(index - 1);
		phom.cmdMid.action.perform();
		third.read(21);
		fourth.read(21);
		HouseTest.soft(-6);
		HouseTest.choose("Rời bàn");
		HouseTest.waitForDialog("Nếu thoát bạn sẽ bị xử thua. Bạn có muốn thoát?");
		HouseTest.keys(new int[] {Canvas.FIRE});
		DataInputStream star = third.read(49);
		star.skipBytes(2);
		assertEquals(third.id, star.readInt());
		assertEquals(third.id, star.readInt());
		// the leaver's discard can no longer be eaten
		third.data.writeShort(1);
		third.data.write(new byte[] {others[pair[0]].value, others[pair[1]].value, -1, -1, -1});
		third.send(64);
		DataInputStream eat = third.read(64);
		eat.skipBytes(2);
		assertEquals(third.id, eat.readInt());
		assertFalse(eat.readBoolean());
		// the two who stay have laid down when the last one leaves: the round ends
		third.data.writeShort(1);
		third.send(65);
		third.read(65);
		third.data.writeShort(1);
		third.data.writeByte(others[0].value);
		third.send(56);
		// its discard has reached the table (the next 21 after the owner's) before the next one lays down
		fourth.read(21);
		fourth.data.writeShort(1);
		fourth.send(65);
		fourth.read(65);
		fifth.data.writeShort(1);
		fifth.send(14);
		third.read(51);
	}

	/** Until the cards stand still and the middle soft key of the Phỏm table shows this label, or any of the moves when null. */
	static void waitForCommand(final String label) throws Exception {
		assertTrue(label, waitFor(new Check() {
			public boolean holds() throws Exception {
				PhomGameScreen phom = PhomGameScreen.getInstance();
				MenuItem mid = phom.cmdMid;
				return mid != null && HouseTest.field(phom, "dragging").equals(Boolean.FALSE) && HouseTest.field(phom, "dealing").equals(Boolean.FALSE)
						&& (label == null ? mid == BattleScreen.fightCommand || mid == BattleScreen.continueCommand || "Hạ Phỏm".equals(mid.label)
								: label.equals(mid.label));
			}
		}));
	}

	static Card[] hand() throws Exception {
		return (Card[]) HouseTest.field(PhomGameScreen.getInstance(), "hand");
	}

	static int cards() throws Exception {
		int count = 0;
		for (int i = 0; i < 10; i++) {
			count += hand()[i].value != -1 ? 1 : 0;
		}
		return count;
	}

	/** Two cards of the owner's hand outside the melds that make a meld with this one: three of a rank, or a run of a suit. */
	static int[] pair(int card) throws Exception {
		return pair(card, hand());
	}

	static int[] pair(int card, Card[] hand) {
		for (int i = 0; i < hand.length; i++) {
			for (int j = i + 1; j < hand.length; j++) {
				int[] three = {hand[i].value, hand[j].value, card};
				java.util.Arrays.sort(three);
				if (hand[i].group == 0 && hand[j].group == 0 && three[0] != -1
						&& (three[0] / 4 == three[2] / 4 || three[1] - three[0] == 4 && three[2] - three[1] == 4)) {
					return new int[] {i, j};
				}
			}
		}
		return null;
	}

	/** The cursor to this card of the hand (right), and up: the card is raised. */
	static void raise(int index) throws Exception {
		for (int i = 0; i < 12 && PhomGameScreen.getInstance().cardX != index; i++) {
			HouseTest.keys(new int[] {Canvas.RIGHT});
		}
		assertEquals(index, PhomGameScreen.getInstance().cardX);
		HouseTest.keys(new int[] {Canvas.UP});
	}

	/**
	 * At a table: the owner's start waits for the others to be ready; the owner's bet (which
	 * clears ready), password (a player without it is refused) and number of players; chat
	 * both ways; the kick; the owner who leaves during a round is warned first, loses the bet
	 * to the one who stays and finds the table locked in the list.
	 */
	@Test
	public void ownerSettingsChatKickAndLeave() throws Exception {
		sitDown("minh", 0, 2);
		final CityTest.Peer peer = joinPeer("vy", 3, 2);
		CardTableScreen table = CardTableScreen.getInstance();
		table.cmdMid.action.perform();
		HouseTest.waitForDialog("Đối thủ chưa sẵn sàng");
		GameScreen.closeDialog();
		ready(peer, 2);
		HouseTest.soft(-6);
		HouseTest.choose("Cài đặt");
		HouseTest.choose("Tiền cược");
		GameScreen.shopScene.panel.setText("500");
		HouseTest.soft(-6);
		DataInputStream bet = peer.read(19);
		bet.skipBytes(2);
		assertEquals(500, bet.readInt());
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return !BattleScreen.findPlayer(peer.id).hidden;
			}
		}));
		HouseTest.soft(-6);
		HouseTest.choose("Cài đặt");
		HouseTest.choose("Đặt mật khẩu");
		GameScreen.shopScene.panel.setText("abc");
		HouseTest.soft(-6);
		HouseTest.waitForDialog("Đã đặt mật khẩu cho bàn chơi.");
		GameScreen.closeDialog();
		// a key at the table opens the chat line; "Chat" sends it
		GameScreen.instance.onKeyPressed(Canvas.KEY_NUM2);
		GameScreen.instance.onKeyReleased(Canvas.KEY_NUM2);
		assertTrue(ChatInputBar.chatOpen);
		String line = ChatInputBar.getInstance().inputField.getText();
		ChatInputBar.getInstance().cmdMid.action.perform();
		DataInputStream chat = peer.read(9);
		chat.skipBytes(2);
		assertEquals(GameMidlet.player.layer, chat.readInt());
		assertEquals(line, chat.readUTF());
		BattleScreen.findPlayer(peer.id).effect = null;
		peer.data.writeShort(2);
		peer.data.writeUTF("chào");
		peer.send(9);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return BattleScreen.findPlayer(peer.id).effect != null;
			}
		}));
		HouseTest.soft(-6);
		HouseTest.choose("Đuổi");
		HouseTest.choose(BattleScreen.findPlayer(peer.id).shortName);
		DataInputStream kicked = peer.read(11);
		kicked.skipBytes(2);
		assertEquals(peer.id, kicked.readInt());
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return BattleScreen.findPlayer(peer.id) == null;
			}
		}));
		HouseTest.soft(-6);
		HouseTest.choose("Cài đặt");
		HouseTest.choose("Số người");
		HouseTest.choose("2 người");
		assertEquals("Sai mật khẩu.", refused("yen", ""));
		CityTest.Peer other = joinPeer("yen2", 3, 2, "abc");
		assertEquals("Bàn đã đủ người.", refused("xuan", "abc"));
		ready(other, 2);
		table.cmdMid.action.perform();
		other.read(20);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return BattleScreen.waiting;
			}
		}));
		final int money = GameMidlet.player.getStat();
		HouseTest.soft(-6);
		HouseTest.choose("Rời bàn");
		HouseTest.waitForDialog("Nếu thoát bạn sẽ bị xử thua. Bạn có muốn thoát?");
		HouseTest.keys(new int[] {Canvas.FIRE});
		// the bet is lost, and the balance shows it (-33)
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameMidlet.player.getStat() < money;
			}
		}));
		DataInputStream left = other.read(14);
		assertEquals(GameMidlet.player.layer, left.readInt());
		assertEquals(other.id, left.readInt());
		// the round left to the other one ends: it wins the bet (51), then 50
		DataInputStream won = other.read(51);
		won.skipBytes(2);
		assertEquals(other.id, won.readInt());
		assertEquals(0, won.readByte());
		assertEquals(500, won.readInt());
		other.read(50);
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				return GameScreen.currentScene instanceof TableListScreen && ((Plot) ((Vector) HouseTest.field(TableListScreen.getInstance(), "plots")).elementAt(2)).locked;
			}
		}));
	}

	/** A new player who asks for table 2 of Tiến lên with this password: the stand-in's refusal. */
	static String refused(String name, String password) throws Exception {
		CityTest.Peer refused = new CityTest.Peer(name);
		refused.data.writeByte(3);
		refused.send(-1);
		refused.data.writeByte(3);
		refused.send(61);
		refused.data.writeShort(2);
		refused.data.writeUTF(password);
		refused.send(8);
		return refused.read(-9).readUTF();
	}

	/** The room list's "Tự tìm bàn chơi" seats the player; from the table list "Đến bàn số.." goes to a table by its number and "Xem thành tích" shows the record. */
	@Test
	public void findATableGoToATableAndRecord() throws Exception {
		openRooms("minh", 0);
		HouseTest.soft(-6);
		HouseTest.choose("Tự tìm bàn chơi");
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene instanceof CardTableScreen && GameScreen.activeDialog == null;
			}
		}));
		leaveTable();
		HouseTest.soft(-6);
		HouseTest.choose("Đến bàn số..");
		GameScreen.shopScene.panel.setText("5");
		HouseTest.soft(-6);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene instanceof CardTableScreen && BattleScreen.roomSeed == 5;
			}
		}));
		leaveTable();
		HouseTest.soft(-6);
		HouseTest.choose("Xem thành tích");
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				return GameScreen.activeDialog != null && HouseTest.dialogText().startsWith("Tên: ");
			}
		}));
	}

	/** Menu, "Rời bàn" with no round on: back to the table list. */
	static void leaveTable() throws Exception {
		HouseTest.soft(-6);
		HouseTest.choose("Rời bàn");
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene instanceof TableListScreen && GameScreen.activeDialog == null;
			}
		}));
	}

	/** Tiến lên's rules: the kind of a play, and which play beats the one on the table. */
	@Test
	public void tienLenRules() {
		assertEquals(1, CardRules.getHandType(new byte[] {0, 4, 8}));
		assertEquals(-1, CardRules.getHandType(new byte[] {40, 44, 48}));
		assertEquals(2, CardRules.getHandType(new byte[] {4, 5}));
		assertEquals(4, CardRules.getHandType(new byte[] {0, 1, 4, 5, 8, 9}));
		assertEquals(6, CardRules.getHandType(new byte[] {0, 1, 2, 3}));
		assertEquals(-1, CardRules.getHandType(new byte[] {0, 5}));
		// a run of pairs, as a run, does not reach the 2
		assertEquals(-1, CardRules.getHandType(new byte[] {40, 41, 44, 45, 48, 49}));
		assertEquals(-1, CardRules.getHandType(new byte[] {36, 37, 40, 41, 44, 45, 48, 49}));
		assertTrue(CardRules.beats(new byte[] {5}, (byte) 0, new byte[] {4}, (byte) 0));
		assertTrue(!CardRules.beats(new byte[] {47}, (byte) 0, new byte[] {48}, (byte) 0));
		assertTrue(CardRules.beats(new byte[] {6, 7}, (byte) 2, new byte[] {4, 5}, (byte) 2));
		assertTrue(!CardRules.beats(new byte[] {0, 4, 8}, (byte) 1, new byte[] {4, 5}, (byte) 2));
		assertTrue(CardRules.beats(new byte[] {4, 8, 12}, (byte) 1, new byte[] {0, 4, 8}, (byte) 1));
		assertTrue(!CardRules.beats(new byte[] {4, 8, 12, 16}, (byte) 1, new byte[] {0, 4, 8}, (byte) 1));
		// a 2 (heo) falls to four of a kind or three pairs in a run
		assertTrue(CardRules.beats(new byte[] {0, 1, 2, 3}, (byte) 6, new byte[] {48}, (byte) 0));
		assertTrue(CardRules.beats(new byte[] {0, 1, 4, 5, 8, 9}, (byte) 4, new byte[] {48}, (byte) 0));
		assertTrue(!CardRules.beats(new byte[] {0, 1, 2, 3}, (byte) 6, new byte[] {44}, (byte) 0));
	}
}

package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.BattleScene;
import unnamed.BattleScreen;
import unnamed.ChessBoard;
import unnamed.GameMessageHandler;
import unnamed.GomokuScreen;
import unnamed.GridModel;
import unnamed.MessageDialog;

public class BoardTest extends GameTest {
	/** At this table of a board game (hall index) with a second player, the owner starts: the stand-in's 20 reaches both. */
	static CityTest.Peer startBoardGame(String name, int index, int game, int table, String peerName) throws Exception {
		TableTest.sitDown(name, index, table);
		CityTest.Peer peer = TableTest.seatPeer(peerName, game, table);
		press(Canvas.FIRE);
		peer.read(20);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return BattleScreen.waiting && GameMessageHandler.gameManager.activePlayer == GameMidlet.player.layer;
			}
		}));
		return peer;
	}

	/** The move the stand-in passes on to the peer: the mover and its two bytes. */
	static void readMove(CityTest.Peer peer, int type, int mover, int x, int y) throws Exception {
		DataInputStream move = peer.read(type);
		move.readShort();
		assertEquals(mover, move.readInt());
		assertEquals((byte) x, move.readByte());
		assertEquals((byte) y, move.readByte());
	}

	static void sendMove(CityTest.Peer peer, int type, int x, int y) throws Exception {
		peer.data.writeByte(0);
		peer.data.writeByte(0);
		peer.data.writeByte(x);
		peer.data.writeByte(y);
		peer.send(type);
	}

	/** Each key waits for the last to move the cursor: of two keys in one slow frame, the second is lost. */
	static void cursorAt(final GomokuScreen screen, final int column, final int row) throws Exception {
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				return HouseTest.number(screen, "cursorCol") == column && HouseTest.number(screen, "cursorRow") == row;
			}
		}));
	}

	/** The OK box tells the win; OK opens the result list of 37. */
	static void resultBox(String box, final String line) throws Exception {
		HouseTest.waitForDialog(box);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return MessageDialog.getInstance().lines != null && MessageDialog.getInstance().lines.contains(line);
			}
		}));
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.activeDialog instanceof MessageDialog && !BattleScreen.waiting;
			}
		}));
	}

	/**
	 * Caro: the cursor to the last column scrolls the board to its end, where a tap on the viewport's last
	 * pixel column places the first stone; stones in turn leftwards, each of the peer's below the last
	 * (the cursor follows it); the fifth in a row wins.
	 */
	@Test
	public void caroFiveInARowWins() throws Exception {
		CityTest.Peer peer = startBoardGame("cuong", 3, 1, 0, "duc");
		final GomokuScreen screen = (GomokuScreen) GameMessageHandler.gameManager;
		for (int i = 0; i < 9; i++) {
			press(Canvas.RIGHT);
			cursorAt(screen, 11 + i, 10);
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				return HouseTest.number(screen, "posX") == HouseTest.number(screen, "maxX");
			}
		}));
		int size = HouseTest.number(screen, "cellSize");
		tapAt(HouseTest.number(screen, "viewX") + HouseTest.number(screen, "viewW"), HouseTest.number(screen, "viewY") + 10 * size + size / 2 - HouseTest.number(screen, "posY"));
		for (int i = 0; i < 5; i++) {
			if (i > 0) {
				press(Canvas.UP);
				cursorAt(screen, 20 - i, 10);
				press(Canvas.LEFT);
				cursorAt(screen, 19 - i, 10);
				press(Canvas.FIRE);
			}
			if (i == 4) {
				break;
			}
			readMove(peer, 21, GameMidlet.player.layer, 19 - i, 10);
			sendMove(peer, 21, 19 - i, 11);
			readMove(peer, 21, peer.id, 19 - i, 11);
			assertTrue(waitFor(new Check() {
				public boolean holds() {
					return GameMessageHandler.gameManager.activePlayer == GameMidlet.player.layer;
				}
			}));
		}
		readMove(peer, 22, GameMidlet.player.layer, 15, 10);
		resultBox(GameMidlet.player.label + " đã chiến thắng", GameMidlet.player.label + ": Thắng");
	}

	/** The peer leaves a running caro game: the one who stays wins it, with the leaver's bet. */
	@Test
	public void aBoardGameLeftByThePeerIsWonByTheOneWhoStays() throws Exception {
		CityTest.Peer peer = startBoardGame("khanh", 3, 1, 1, "lam");
		peer.data.writeByte(0);
		peer.data.writeByte(1);
		peer.send(14);
		String won = GameMidlet.player.label + ": Thắng";
		resultBox("Đối thủ thoát. Bạn thắng", won);
		Vector lines = MessageDialog.getInstance().lines;
		assertTrue(((String) lines.elementAt(lines.indexOf(won) + 1)).endsWith("Tiền: +100xu."));
	}

	/** Paints frames for the board's animations, pressing these keys between them. */
	static void keys(int[] keys) throws Exception {
		for (int i = 0; i < 20; i++) {
			frame();
			Thread.sleep(60);
		}
		for (int i = 0; i < keys.length; i++) {
			press(keys[i]);
			Thread.sleep(150);
			frame();
		}
	}

	/**
	 * Chinese chess, red: the cannon may not take the cannon at (4,5) with nothing between, it may go to (4,7);
	 * the peer's moves arrive and give red the turn again; the cannon takes the elephant at (5,3) over the
	 * advisor and black has no move: the client claims the win.
	 */
	@Test
	public void chineseChessMovesByTheRules() throws Exception {
		CityTest.Peer peer = startBoardGame("em", 2, 5, 0, "giang");
		assertTrue(GameMessageHandler.gameManager == BattleScene.getInstance());
		keys(new int[] {Canvas.UP, Canvas.UP, Canvas.RIGHT, Canvas.FIRE, Canvas.UP, Canvas.UP, Canvas.UP, Canvas.UP, Canvas.UP,
				Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE});
		readMove(peer, 21, GameMidlet.player.layer, 4 + 10 * 16, 4 + 7 * 16);
		// the peer answers once the move is shown, as a player does
		keys(new int[0]);
		sendMove(peer, 21, 3 + 3 * 16, 3 + 4 * 16);
		readMove(peer, 21, peer.id, 3 + 3 * 16, 3 + 4 * 16);
		// a tap on the lowest pixel row of the cannon's square, as it is drawn, picks the cannon
		keys(new int[0]);
		ChessBoard board = (ChessBoard) HouseTest.field(BattleScene.getInstance(), "battle");
		int size = HouseTest.number(board, "cellW");
		tapAt(HouseTest.number(board, "gridCenterX") + size + size / 2, HouseTest.number(board, "gridCenterY") + HouseTest.number(board, "anchorRow") + 5 * size - 1);
		keys(new int[] {Canvas.RIGHT, Canvas.FIRE});
		readMove(peer, 21, GameMidlet.player.layer, 4 + 7 * 16, 5 + 7 * 16);
		keys(new int[0]);
		sendMove(peer, 21, 8 + 3 * 16, 7 + 4 * 16);
		readMove(peer, 21, peer.id, 8 + 3 * 16, 7 + 4 * 16);
		keys(new int[] {Canvas.FIRE, Canvas.UP, Canvas.UP, Canvas.UP, Canvas.UP, Canvas.FIRE});
		readMove(peer, 22, GameMidlet.player.layer, 5 + 7 * 16, 5 + 3 * 16);
		resultBox(GameMidlet.player.label + " đã chiến thắng", GameMidlet.player.label + ": Thắng");
		// the claim leaves the won flag set: a move flushed with none pending (an illegal square tapped) sends nothing
		synchronized (GameScreen.instance) {
			board.pendingMove = null;
			BattleScreen.fightCommand.action.perform();
		}
	}

	/** The rules of each piece, the general's safety, and a check that is not the end. */
	@Test
	public void chineseChessRules() {
		GridModel board = new GridModel();
		board.load(GridModel.presets[0]);
		// the horse is held by a piece beside it, the soldier goes only forward, the cannon takes over one piece
		assertFalse(board.tryMove(GridModel.moveOf(GridModel.cellAt(4, 12), GridModel.cellAt(6, 11))));
		assertFalse(board.tryMove(GridModel.moveOf(GridModel.cellAt(3, 9), GridModel.cellAt(4, 9))));
		assertFalse(board.tryMove(GridModel.moveOf(GridModel.cellAt(3, 9), GridModel.cellAt(3, 10))));
		assertTrue(board.tryMove(GridModel.moveOf(GridModel.cellAt(4, 10), GridModel.cellAt(4, 3))));
		assertEquals(1, board.turn);
		// black may not move a red piece; its elephant stays on its side of the river
		assertFalse(board.tryMove(GridModel.moveOf(GridModel.cellAt(3, 9), GridModel.cellAt(3, 8))));
		assertTrue(board.tryMove(GridModel.moveOf(GridModel.cellAt(9, 3), GridModel.cellAt(11, 5))));
		board.load("4k4/9/9/9/4b4/9/9/9/9/3K5");
		board.turn = 1;
		assertFalse(board.tryMove(GridModel.moveOf(GridModel.cellAt(7, 7), GridModel.cellAt(9, 9))));
		assertTrue(board.tryMove(GridModel.moveOf(GridModel.cellAt(7, 7), GridModel.cellAt(9, 5))));
		// the generals may not face each other on an open file, nor may a pinned chariot leave its file
		board.load("3k5/9/9/9/9/9/9/9/9/4K4");
		assertFalse(board.tryMove(GridModel.moveOf(GridModel.cellAt(7, 12), GridModel.cellAt(6, 12))));
		assertTrue(board.tryMove(GridModel.moveOf(GridModel.cellAt(7, 12), GridModel.cellAt(7, 11))));
		board.load("3kr4/9/9/9/9/9/9/9/4R4/4K4");
		assertFalse(board.tryMove(GridModel.moveOf(GridModel.cellAt(7, 11), GridModel.cellAt(3, 11))));
		assertTrue(board.tryMove(GridModel.moveOf(GridModel.cellAt(7, 11), GridModel.cellAt(7, 5))));
		// a checked general with a free square is not mated
		board.load("R2k5/9/9/9/9/9/9/9/9/4K4");
		board.turn = 1;
		assertTrue(board.isCheck());
		assertFalse(board.isGameOver());
	}

	/** Caro's win rule as each screen applies it to a move: five shut at both ends or six do not win, five open at an end do. */
	@Test
	public void caroWinsOnFiveNotShutAtBothEnds() throws Exception {
		TableTest.sitDown("hai", 3);
		GomokuScreen screen = new GomokuScreen();
		synchronized (GameScreen.instance) {
			boolean waiting = BattleScreen.waiting;
			screen.startMatch(1, 30);
			screen.onMove(2, (byte) 2, (byte) 2, 1);
			screen.onMove(2, (byte) 8, (byte) 2, 1);
			int[] row2 = {3, 4, 5, 6, 7};
			int[] row5 = {3, 4, 5, 6, 8, 7};
			for (int i = 0; i < row2.length; i++) {
				screen.onMove(1, (byte) row2[i], (byte) 2, 2);
			}
			for (int i = 0; i < row5.length; i++) {
				screen.onMove(1, (byte) row5[i], (byte) 5, 2);
			}
			assertEquals(new Integer(-1), HouseTest.field(screen, "winCol"));
			screen.onMove(2, (byte) 2, (byte) 8, 1);
			for (int i = 3; i < 8; i++) {
				screen.onMove(1, (byte) i, (byte) 8, 2);
			}
			BattleScreen.waiting = waiting;
		}
		assertEquals(new Integer(3), HouseTest.field(screen, "winCol"));
		assertEquals(new Integer(8), HouseTest.field(screen, "winRow"));
	}
}

package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.BattleScreen;
import unnamed.CardTableScreen;
import unnamed.CityScreen;
import unnamed.FarmScreen2;
import unnamed.GameMessageHandler;
import unnamed.RoomListScreen;

public class TableTest extends GameTest {
	/** From the games map: the game at this index of the hall, its room list, room 0, the table list and table 0, tapped. */
	static void sitDown(String name, int game) throws Exception {
		CityTest.enterPlace(name, new int[] {Canvas.DOWN}, 17);
		CityScreen.openTradeMenu(game);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == RoomListScreen.getInstance();
			}
		}));
		RoomListScreen.getInstance().setSelected(1, false);
		RoomListScreen.getInstance().setSelected(1, true);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == FarmScreen2.getInstance();
			}
		}));
		FarmScreen2.getInstance().setSelected(0, true);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == GameMessageHandler.gameManager;
			}
		}));
	}

	/** A second player at table 0 of room 0 of this game, ready. */
	static CityTest.Peer seatPeer(String name, int game) throws Exception {
		final CityTest.Peer peer = new CityTest.Peer(name);
		peer.data.writeByte(3);
		peer.send(-1);
		peer.data.writeByte(game);
		peer.send(61);
		peer.data.writeByte(0);
		peer.data.writeByte(0);
		peer.data.writeUTF("");
		peer.send(8);
		peer.read(8);
		peer.data.writeByte(0);
		peer.data.writeByte(0);
		peer.data.writeByte(1);
		peer.send(16);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return BattleScreen.findPlayer(peer.id) != null && BattleScreen.findPlayer(peer.id).hidden;
			}
		}));
		return peer;
	}

	/** The rooms, the tables and a seat (one login a VM), then a Tiến lên round: a second player sits, the owner starts and plays. */
	@Test
	public void roomsTablesAndTienLen() throws Exception {
		sitDown("hoa", 0);
		assertTrue(GameMessageHandler.gameManager instanceof CardTableScreen);
		CityTest.Peer peer = seatPeer("lan", 3);
		assertEquals("Bắt đầu", CardTableScreen.getInstance().cmdMid.label);
		CardTableScreen.getInstance().cmdMid.action.perform();
		peer.read(20);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return CardTableScreen.getInstance().cmdRight != null && "Bỏ lượt".equals(CardTableScreen.getInstance().cmdRight.label);
			}
		}));
		frame();
		for (int i = 0; i < 2; i++) {
			press(Canvas.LEFT);
			Thread.sleep(100);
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
	}
}

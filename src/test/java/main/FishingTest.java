package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Camera;
import unnamed.CityScreen;
import unnamed.FishingLine;
import unnamed.FishingScene;
import unnamed.ItemTable;
import unnamed.ShopGridScreen;
import unnamed.Unit;
import unnamed.World;

@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the other player's line last: a seated player who drops out keeps its spot taken here
public class FishingTest extends GameTest {
	/** The fishing spots of the placeholder map 12 (column 7, rows 3 and 6), water to their right. */
	static final int SPOT_X = 7 * 24 + 12;
	static final int SPOT_Y = 3 * 24 + 12;
	static final int OTHER_SPOT_Y = 6 * 24 + 12;
	static final int[] KEYS = {0, Canvas.LEFT, Canvas.UP, Canvas.RIGHT, Canvas.DOWN};

	/** Once per VM: a new player at the fishing place. */
	private static synchronized void atTheLake() throws Exception {
		if (GameMidlet.player == null) {
			CityTest.enterPlace("cau", new int[] {Canvas.RIGHT, Canvas.DOWN}, 12);
		}
	}

	/** Taps the fishing spot of this row where the map shows it, as a player does. */
	private static void tapSpot(final int y) throws Exception {
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == CityScreen.getInstance() && GameScreen.activeDialog == null
						&& GameMidlet.player.state == 0 && GameMidlet.player.actionState == 0
						&& Camera.scrollX == Camera.targetX && Camera.scrollY == Camera.targetY;
			}
		}));
		touch(SPOT_X / 24, y / 24);
	}

	/** Taps the spot and waits for the fishing scene with the player's line out. */
	private static FishingLine sitDown(int y) throws Exception {
		atTheLake();
		tapSpot(y);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				FishingLine line = FishingScene.findRod(GameMidlet.player.layer);
				return GameScreen.currentScene == FishingScene.getInstance() && line != null
						&& line.owner == GameMidlet.player && GameScreen.activeDialog == null;
			}
		}));
		assertEquals("Đóng", FishingScene.getInstance().cmdRight.label);
		return FishingScene.findRod(GameMidlet.player.layer);
	}

	/** Whether the bite's key images are drawn within the screen. */
	private static boolean keysOnScreen() throws Exception {
		FishingScene scene = FishingScene.getInstance();
		int left = HouseTest.number(scene, "fishX") - Camera.scrollX;
		Image[] frames = (Image[]) HouseTest.field(scene, "frames");
		// the reader's thread fills the images after it makes the array
		return frames != null && frames[frames.length - 1] != null && left >= 0
				&& left + frames[0].getWidth() <= GameScreen.screenWidth;
	}

	/** Waits for a bite drawn on the screen and presses its keys, or others when the fish should get away. */
	private static void pull(boolean right) throws Exception {
		final byte[][] asked = new byte[1][];
		Check bite = new Check() {
			public boolean holds() throws Exception {
				asked[0] = (byte[]) HouseTest.field(fishing(GameMidlet.player.layer), "keys");
				return asked[0] != null && (Boolean) HouseTest.field(FishingScene.findRod(GameMidlet.player.layer), "cast")
						&& keysOnScreen();
			}
		};
		// a bite that comes before a slow machine has laid the cast line out is drawn where the
		// line was not yet: that fish is let go, and the line cast again waits for the next bite
		for (int tries = 1; ; tries++) {
			final FishingLine line = FishingScene.findRod(GameMidlet.player.layer);
			boolean shown = waitFor(bite);
			assertTrue(shown || tries < 3 && asked[0] != null);
			for (int i = 0; i < asked[0].length; i++) {
				press(KEYS[right && shown ? asked[0][i] : asked[0][i] % 4 + 1]);
				Thread.sleep(150);
			}
			if (shown) {
				return;
			}
			assertTrue(waitFor(new Check() {
				public boolean holds() {
					return FishingScene.findRod(GameMidlet.player.layer) != line && GameScreen.activeDialog == null;
				}
			}));
		}
	}

	@Test
	public void goingFishingCatchesAFishShowsTheRecordAndStops() throws Exception {
		catchAt(SPOT_Y);
		// stood up by "Đóng", the player sits at the other spot and catches again
		catchAt(OTHER_SPOT_Y);
	}

	private static void catchAt(int y) throws Exception {
		final FishingLine first = sitDown(y);
		assertTrue(GameMidlet.player.state == 2 || GameMidlet.player.state == 13);
		assertTrue(ItemTable.findEffect(70, GameMidlet.player.effects) != null);
		pull(true);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == ShopGridScreen.instance;
			}
		}));
		frame();
		HouseTest.soft(-7);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				FishingLine line = FishingScene.findRod(GameMidlet.player.layer);
				return GameScreen.currentScene == FishingScene.getInstance() && line != null && line != first;
			}
		}));
		frame();
		leave();
	}

	@Test
	public void aWrongPullLetsTheFishGoAndCastsAgain() throws Exception {
		final FishingLine first = sitDown(SPOT_Y);
		pull(false);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				FishingLine line = FishingScene.findRod(GameMidlet.player.layer);
				return line != null && line != first && GameScreen.activeDialog == null;
			}
		}));
		assertTrue(GameScreen.currentScene == FishingScene.getInstance());
		// a bite left alone: the time of each key runs out, and the fish gets away too
		final FishingLine second = FishingScene.findRod(GameMidlet.player.layer);
		Check gone = new Check() {
			public boolean holds() {
				FishingLine line = FishingScene.findRod(GameMidlet.player.layer);
				return line != null && line != second && GameScreen.activeDialog == null;
			}
		};
		assertTrue(waitFor(gone) || waitFor(gone) || waitFor(gone));
		leave();
	}

	/** "Đóng": the player steps off the spot back into the city, without a line. */
	private static void leave() throws Exception {
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return "Đóng".equals(FishingScene.getInstance().cmdRight.label) && GameScreen.activeDialog == null;
			}
		}));
		HouseTest.soft(-7);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == CityScreen.getInstance()
						&& FishingScene.findRod(GameMidlet.player.layer) == null;
			}
		}));
		assertTrue(GameMidlet.player.mapX != SPOT_X && GameMidlet.player.state == 0);
	}

	/** A step down: the player stands up and tells the server where it is, which frees the spot there. */
	private static void stepOff() throws Exception {
		int down = GameScreen.instance.getKeyCode(Canvas.DOWN);
		GameScreen.instance.onKeyPressed(down);
		Thread.sleep(300);
		GameScreen.instance.onKeyReleased(down);
		final Object mine = fishing(GameMidlet.player.layer);
		final Method sitting = mine.getClass().getDeclaredMethod("sitting");
		sitting.setAccessible(true);
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				return GameMidlet.player.state == 0 && !((Boolean) sitting.invoke(mine)).booleanValue();
			}
		}));
	}

	/** A second player who walks to a spot (first beside it: a new unit's first move onto a seat acts for the local player). */
	private static CityTest.Peer atTheSpot(String name, final int y) throws Exception {
		atTheLake();
		CityTest.Peer peer = new CityTest.Peer(name);
		assertEquals(12, peer.enter(12));
		peer.move(SPOT_X - 24, y + 11);
		peer.move(SPOT_X, y + 11);
		final int id = peer.id;
		Check there = new Check() {
			public boolean holds() {
				Unit unit = World.findUnit(id);
				return unit != null && unit.waypoints.size() == 0 && Math.abs(unit.mapX - SPOT_X) < 6
						&& Math.abs(unit.mapY - y - 11) < 6;
			}
		};
		assertTrue(waitFor(there) || waitFor(there));
		stepOff(); // where this player last sat: "Đóng" tells the server nothing
		return peer;
	}

	@Test
	public void aSpotTakenByAnotherIsRefused() throws Exception {
		CityTest.Peer peer = atTheSpot("ca", SPOT_Y);
		peer.send(86);
		assertTrue(peer.read(86).readBoolean());
		tapSpot(SPOT_Y);
		HouseTest.waitForDialog("Chỗ này đã có người câu.");
		Thread.sleep(300);
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.activeDialog == null && GameScreen.currentScene == CityScreen.getInstance();
			}
		}));
		assertTrue(GameMidlet.player.mapX != SPOT_X && FishingScene.findRod(GameMidlet.player.layer) == null);
		stepOff();
		peer.out.close();
	}

	@Test
	public void theLineOfAnotherPlayerIsDrawn() throws Exception {
		CityTest.Peer peer = atTheSpot("tom", OTHER_SPOT_Y);
		peer.data.writeByte(2);
		peer.send(57);
		peer.send(86);
		assertTrue(peer.read(86).readBoolean());
		peer.send(82);
		final int id = peer.id;
		Check drawn = new Check() {
			public boolean holds() throws Exception {
				FishingLine line = FishingScene.findRod(id);
				return line != null && line.owner == World.findUnit(id) && !(Boolean) HouseTest.field(line, "attachPending");
			}
		};
		assertTrue(waitFor(drawn));
		assertTrue(ItemTable.findEffect(70, World.findUnit(id).effects) != null);
		frame();
		peer.out.close();
	}

	/** The stand-in's fishing part of the player of this id. */
	private static Object fishing(int id) throws Exception {
		Vector online = (Vector) HouseTest.field(server.world, "online");
		for (int i = 0; i < online.size(); i++) {
			if (HouseTest.number(HouseTest.field(online.elementAt(i), "account"), "id") == id) {
				Object[] areas = (Object[]) HouseTest.field(online.elementAt(i), "areas");
				for (int j = 0; j < areas.length; j++) {
					if (areas[j].getClass().getSimpleName().equals("FishingArea")) {
						return areas[j];
					}
				}
			}
		}
		return null;
	}
}

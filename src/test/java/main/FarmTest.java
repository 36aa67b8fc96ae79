package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.Actor;
import unnamed.Buff;
import unnamed.FarmPlot;
import unnamed.FarmScreen;
import unnamed.ShopGridScreen;
import unnamed.World;

public class FarmTest extends GameTest {
	static {
		// the stand-in's farm clock: one farm minute every 20 ms
		System.setProperty("standin.farmMinute", "20");
	}

	private static boolean entered;

	/** The player's own farm, entered once for the tests of this class. */
	static void ownFarm() throws Exception {
		if (!entered) {
			enterFarm("nong");
			entered = true;
		}
		// "Đóng" closes a grid a test left open
		synchronized (GameScreen.instance) {
			if (GameScreen.currentScene == ShopGridScreen.getInstance()) {
				ShopGridScreen.getInstance().cmdRight.action.perform();
			}
		}
	}

	static void pressKeys(int[] keys) throws Exception {
		for (int i = 0; i < keys.length; i++) {
			press(keys[i]);
			Thread.sleep(200);
		}
	}

	/** From the hub to the farm village, then through its gate (tile 24) into the player's own farm. */
	static void enterFarm(String name) throws Exception {
		CityTest.enterPlace(name, new int[] {Canvas.RIGHT, Canvas.DOWN, Canvas.DOWN}, 25);
		synchronized (GameScreen.instance) {
			FarmScreen.requestSave(GameMidlet.player.layer);
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == FarmScreen.getInstance() && World.currentLevel == 24;
			}
		}));
	}

	/** Stands the player right of the plot, facing it, and waits for the plot soft key. */
	static void facePlot(int index) throws Exception {
		synchronized (GameScreen.instance) {
			FarmPlot plot = (FarmPlot) FarmScreen.plots.elementAt(index);
			GameMidlet.player.initState = Actor.DEFAULT_STATE;
			GameMidlet.player.mapX = (short) (plot.x * World.tileSize + 23 + World.tileSize / 2);
			GameMidlet.player.mapY = (short) (plot.y * World.tileSize + World.tileSize / 2);
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return FarmScreen.getInstance().cmdMid != null && FarmScreen.cursor.x != -1;
			}
		}));
	}

	@Test
	public void plantsACropWatchesItGrowAndHarvestsIt() throws Exception {
		ownFarm();
		assertEquals(GameMidlet.player.layer, FarmScreen.farmId);
		assertEquals(6, FarmScreen.plots.size());
		final FarmPlot plot = (FarmPlot) FarmScreen.plots.elementAt(0);
		facePlot(0);
		press(Canvas.FIRE);
		Thread.sleep(200);
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return FarmScreen.actionType == -1 && plot.spare == 34;
			}
		}));
		facePlot(0);
		press(Canvas.FIRE);
		Thread.sleep(200);
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return plot.itemId == 1;
			}
		}));
		// the farm's sync (61) shows it grow until it is ripe
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				FarmScreen.requestSave(GameMidlet.player.layer);
				return ((FarmPlot) FarmScreen.plots.elementAt(0)).layer == 5;
			}
		}));
		facePlot(0);
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return FarmScreen.sellList.size() == 1 && ((Buff) FarmScreen.sellList.elementAt(0)).count == 10;
			}
		}));
		// the store ("Kho", tile 28): sell the harvest
		int money = GameMidlet.player.stats[1];
		synchronized (GameScreen.instance) {
			FarmScreen.getInstance().showStorageMenu();
		}
		pressKeys(new int[] {Canvas.FIRE, Canvas.FIRE});
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return FarmScreen.sellList.size() == 0;
			}
		}));
		assertEquals(money + 10 * 5, GameMidlet.player.stats[1]);
		frame();
	}
}

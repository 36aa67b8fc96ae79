package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.Actor;
import unnamed.Buff;
import unnamed.CityScreen;
import unnamed.Dog;
import unnamed.FarmCache;
import unnamed.FarmPlot;
import unnamed.FarmScreen;
import unnamed.Images;
import unnamed.MathUtil;
import unnamed.MenuItem;
import unnamed.Move;
import unnamed.MovingUnit;
import unnamed.NeighborRegistry;
import unnamed.Packet;
import unnamed.FarmHandler;
import unnamed.PacketSender;
import unnamed.SeatSprite;
import unnamed.ShopGridScreen;
import unnamed.WalkerUnit;
import unnamed.AnimalMenuAction;
import unnamed.World;

public class FarmTest extends GameTest {
	static {
		// the stand-in's farm clock: one farm minute every 20 ms
		System.setProperty("standin.farmMinute", "20");
	}

	private static boolean entered;

	/** The player's own farm: from the hub to the farm village, then through its gate (tile 24). */
	static void ownFarm() throws Exception {
		if (!entered) {
			CityTest.enterPlace("nong", new int[] {Canvas.RIGHT, Canvas.DOWN, Canvas.DOWN}, 25);
			entered = true;
		}
		// a grid, menu or dialog a test left open is closed
		synchronized (GameScreen.instance) {
			GameScreen.closeDialog();
			GameScreen.menuScene.active = false;
			if (GameScreen.currentScene == ShopGridScreen.getInstance()) {
				ShopGridScreen.quantityMode = false;
				ShopGridScreen.getInstance().cmdRight.action.perform();
			}
		}
		if (GameScreen.currentScene == Images.getInstance()) {
			pressKeys(new int[] {Canvas.RIGHT, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE});
		}
		if (World.currentLevel != 24 || FarmScreen.farmId != GameMidlet.player.layer) {
			village();
			tapType(24);
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == FarmScreen.getInstance() && World.currentLevel == 24;
			}
		}));
	}

	/** From a farm through its gate (tile 25) to the farm village. */
	static void village() throws Exception {
		if (World.currentLevel == 24 || World.currentLevel == 53) {
			tapType(25);
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return World.currentLevel == 25 && GameScreen.currentScene == CityScreen.getInstance();
			}
		}));
	}

	/** Taps a cell of the map, as a tap on the tile runs its action. */
	static void tap(int column, int row) {
		synchronized (GameScreen.instance) {
			GameScreen.world.onTileTapped(column * World.tileSize + 5, row * World.tileSize + 5);
		}
	}

	/** Taps the first cell of this tile type. */
	static void tapType(int type) {
		int cell = cell(type);
		tap(cell % World.mapWidth, cell / World.mapWidth);
	}

	/** The first cell of this tile type. */
	static int cell(int type) {
		int cell = 0;
		while (World.tileTypes[cell] != type) {
			cell++;
		}
		return cell;
	}

	static void pressKeys(int[] keys) throws Exception {
		for (int i = 0; i < keys.length; i++) {
			press(keys[i]);
			Thread.sleep(200);
		}
	}

	/** In the menu the soft key opened, steps to the entry whose label starts so, and chooses it. */
	static void pick(final String label) throws Exception {
		pick(label, null);
	}

	/** The same for an animal's menu: before each key the player stands by the animal again, which stays selected. */
	static void pick(final String label, MovingUnit unit) throws Exception {
		assertTrue(label, waitFor(new Check() {
			public boolean holds() {
				return GameScreen.menuScene.active;
			}
		}));
		Vector entries = (Vector) HouseTest.field(GameScreen.menuScene, "items");
		int index = 0;
		while (!((MenuItem) entries.elementAt(index)).label.startsWith(label)) {
			index++;
		}
		while (GameScreen.menuScene.selectedIndex != index) {
			standBy(unit);
			pressKeys(new int[] {GameScreen.menuScene.horizontal ? Canvas.RIGHT : Canvas.DOWN});
		}
		standBy(unit);
		pressKeys(new int[] {Canvas.FIRE});
	}

	/** Stands the player right of the plot, facing it, and waits for the plot soft key. */
	static void facePlot(int index) throws Exception {
		final FarmPlot plot = plot(index);
		synchronized (GameScreen.instance) {
			GameMidlet.player.initState = Actor.DEFAULT_STATE;
			GameMidlet.player.mapX = (short) (plot.x * World.tileSize + 23 + World.tileSize / 2);
			GameMidlet.player.mapY = (short) (plot.y * World.tileSize + World.tileSize / 2);
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return FarmScreen.getInstance().cmdMid != null && FarmScreen.cursor.x == plot.x && FarmScreen.cursor.y == plot.y;
			}
		}));
	}

	/**
	 * Stands the player by an animal, away from the map's edge and facing no plot, where the farm
	 * selects the nearest animal; "Tiếp" steps to the next until it is this one. Then its menu.
	 * The animal first rests in the open yard (column 13, row 4): no cell that it can't cross
	 * (25 in row 0; 47, 48 in row 1) stands between it and feed thrown there.
	 */
	static void select(MovingUnit unit) throws Exception {
		synchronized (GameScreen.instance) {
			unit.mapX = unit.targetX = 13 * World.tileSize + 12;
			unit.mapY = unit.targetY = 4 * World.tileSize + 12;
			unit.stop();
		}
		boolean selected = false;
		for (int i = 0; i < 100 && !selected; i++) {
			boolean other;
			standBy(unit);
			synchronized (GameScreen.instance) {
				MenuItem mid = FarmScreen.getInstance().cmdMid;
				selected = World.targetActor == unit && mid != null && mid.action instanceof AnimalMenuAction;
				other = World.targetActor != null && World.targetActor != unit && FarmScreen.getInstance().cmdRight != null;
			}
			if (other) {
				HouseTest.soft(-7);
			}
			Thread.sleep(200);
		}
		assertTrue(selected);
		standBy(unit);
		press(Canvas.FIRE);
	}

	/**
	 * Stands the player on the animal where it is now, or a row above or below it, away from the
	 * map's edge and facing no plot; the yard (tile 39) ahead first, where thrown feed can be eaten.
	 */
	static void standBy(MovingUnit unit) {
		synchronized (GameScreen.instance) {
			if (unit == null || unit.mapX <= 30 || unit.mapX >= 540) {
				return;
			}
			int[] rows = {0, -World.tileSize, World.tileSize};
			int best = -1;
			for (int i = 0; i < rows.length * 2; i++) {
				int y = unit.mapY + rows[i / 2];
				if (y <= 30 || y >= 170) {
					continue;
				}
				int ahead = World.tileTypes[y / World.tileSize * World.mapWidth + (unit.mapX + (i % 2 == 0 ? 23 : -23)) / World.tileSize];
				if (ahead == 39 || ahead != 51 && best == -1) {
					best = i;
				}
				if (ahead == 39) {
					break;
				}
			}
			if (best != -1) {
				GameMidlet.player.mapX = (short) unit.mapX;
				GameMidlet.player.mapY = (short) (unit.mapY + rows[best / 2]);
				GameMidlet.player.initState = best % 2 == 0 ? 0 : Actor.DEFAULT_STATE;
			}
		}
	}

	/** Syncs the farm (61) every half second until the check holds. */
	static void sync(Check check) throws Exception {
		for (int i = 0; i < 300; i++) {
			synchronized (GameScreen.instance) {
				if (i % 10 == 0) {
					FarmScreen.requestSave(FarmScreen.farmId);
				}
				if (check.holds()) {
					return;
				}
			}
			Thread.sleep(50);
		}
		assertTrue(false);
	}

	/**
	 * What "xu" buys in the farm shop's grid: these animals, and items as {id, count, price};
	 * then back to the farm, where the animals now are.
	 */
	static void buy(int[] animals, final int[][] items) throws Exception {
		ownFarm();
		final int[] held = new int[items.length];
		synchronized (GameScreen.instance) {
			for (int i = 0; i < animals.length; i++) {
				PacketSender.getInstance().sendBuySeed(FarmCache.findEntry(animals[i]), 1);
			}
			for (int i = 0; i < items.length; i++) {
				held[i] = count(FarmScreen.inventory, items[i][0]);
				PacketSender.getInstance().sendPlaceItem((short) items[i][0], (byte) items[i][1], 1, items[i][2]);
			}
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				for (int i = 0; i < items.length; i++) {
					if (count(FarmScreen.inventory, items[i][0]) != held[i] + items[i][1]) {
						return false;
					}
				}
				return true;
			}
		}));
		village();
		ownFarm();
	}

	/** The plot as the last sync (61) gave it. */
	static FarmPlot plot(int index) {
		return (FarmPlot) FarmScreen.plots.elementAt(index);
	}

	static int count(Vector store, int id) {
		Buff held = Buff.findBuff(store, id);
		return held == null ? 0 : held.count;
	}

	@Test
	public void plantsACropWatchesItGrowAndHarvestsIt() throws Exception {
		ownFarm();
		assertEquals(GameMidlet.player.layer, FarmScreen.farmId);
		sow(0);
		// the farm's sync (61) shows it grow until it is ripe
		sync(new Check() {
			public boolean holds() {
				return plot(0).layer == 5;
			}
		});
		final int held = count(FarmScreen.sellList, 0);
		facePlot(0);
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return count(FarmScreen.sellList, 0) == held + 10;
			}
		}));
		// the store ("Kho", tile 28): "Bán" the harvest, "Có"
		int money = GameMidlet.player.stats[1];
		tapType(28);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == ShopGridScreen.getInstance();
			}
		}));
		while (((MenuItem) ShopGridScreen.getInstance().cmdMid).label.indexOf("Bán") < 0
				|| FarmScreen.sellList.elementAt(ShopGridScreen.selectedIndex) != Buff.findBuff(FarmScreen.sellList, 0)) {
			pressKeys(new int[] {Canvas.RIGHT});
		}
		pressKeys(new int[] {Canvas.FIRE});
		HouseTest.waitForDialog("Bạn có muốn bán nông sản?");
		pressKeys(new int[] {Canvas.FIRE});
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return count(FarmScreen.sellList, 0) == 0;
			}
		}));
		assertEquals(money + (held + 10) * 5, GameMidlet.player.stats[1]);
		frame();
	}

	/** Tills the plot and sows the first seed in it. */
	static void sow(final int index) throws Exception {
		facePlot(index);
		press(Canvas.FIRE);
		pick("Làm đất");
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return FarmScreen.actionType == -1 && plot(index).spare == 34;
			}
		}));
		facePlot(index);
		press(Canvas.FIRE);
		pick("Cà rốt");
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return plot(index).itemId == 0;
			}
		}));
	}

	@Test
	public void clearsTendsAndWatersPlots() throws Exception {
		buy(new int[0], new int[][] {{111, 1, 10}});
		// "Làm đất" on a growing crop asks first, then clears it (64, seed -1)
		sow(2);
		facePlot(2);
		press(Canvas.FIRE);
		pick("Làm đất");
		HouseTest.waitForDialog("Bạn muốn phá cây đang có?");
		pressKeys(new int[] {Canvas.FIRE});
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return FarmScreen.actionType == -1 && plot(2).itemId == -1;
			}
		}));
		// the fertiliser (65)
		sow(1);
		facePlot(1);
		press(Canvas.FIRE);
		pick("Phân bón");
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return count(FarmScreen.inventory, 111) == 0 && FarmScreen.actionType == -1;
			}
		}));
		// water (65, item 100)
		facePlot(1);
		press(Canvas.FIRE);
		pick("Tưới nước");
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return FarmScreen.actionType == -1;
			}
		}));
		// the server's plots (61): the one cleared, the other watered just now
		final Object before = FarmScreen.plots;
		sync(new Check() {
			public boolean holds() {
				return FarmScreen.plots != before && plot(2).itemId == -1 && plot(1).itemId == 0 && plot(1).waterLevel >= 95;
			}
		});
		// ripe, a neighbour steals from it (66): the owner, in its farm, sees the plot change (78)
		Thread.sleep(1500);
		CityTest.Peer thief = new CityTest.Peer("kedom");
		thief.data.writeInt(GameMidlet.player.layer);
		thief.data.writeByte(1);
		thief.send(66);
		thief.read(66);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return plot(1).stolenAmount > 0;
			}
		}));
	}

	@Test
	public void anotherPlayerEnteringTheVillageLeavesTheFarmAsItWas() throws Exception {
		ownFarm();
		Image[] images = FarmCache.avatarImages;
		CityTest.Peer walker = new CityTest.Peer("dilang");
		assertEquals(25, walker.enter(25));
		walker.move(100, 100);
		Thread.sleep(1000);
		assertSame(images, FarmCache.avatarImages);
		// nor one who goes, comes, moves and goes while this player stands in the village
		village();
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		PrintStream err = System.err;
		System.setErr(new PrintStream(errors, true));
		try {
			walker.out.close();
			walker = new CityTest.Peer("dilang2");
			walker.enter(25);
			walker.move(120, 100);
			walker.out.close();
			Thread.sleep(1000);
		} finally {
			System.setErr(err);
		}
		assertEquals("", errors.toString());
		assertSame(images, FarmCache.avatarImages);
	}

	@Test
	public void buysSeedsAndAnAnimalAndIsRefusedWhenMoneyIsShort() throws Exception {
		ownFarm();
		// the farm shop (tile 52)
		tapType(52);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == ShopGridScreen.getInstance();
			}
		}));
		final int seeds = count((Vector) HouseTest.field(FarmScreen.getInstance(), "seeds"), 0);
		final int money = GameMidlet.player.stats[1];
		// "Chọn" on the first seed, 99 of them, "Chọn", "xu": more than the farm holds
		pressKeys(new int[] {Canvas.FIRE, Canvas.LEFT, Canvas.FIRE});
		HouseTest.waitForDialog("Mua bằng");
		pressKeys(new int[] {Canvas.FIRE});
		HouseTest.waitForDialog("Bạn không đủ tiền");
		// OK, then one seed
		pressKeys(new int[] {Canvas.FIRE, Canvas.RIGHT, Canvas.RIGHT, Canvas.FIRE});
		HouseTest.waitForDialog("Mua bằng");
		pressKeys(new int[] {Canvas.FIRE});
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				return count((Vector) HouseTest.field(FarmScreen.getInstance(), "seeds"), 0) == seeds + 1
						&& GameMidlet.player.stats[1] == money - 20;
			}
		}));
		// "Đóng" leaves the quantity; the chicken, "Chọn", "xu"
		HouseTest.soft(-7);
		pressKeys(new int[] {Canvas.RIGHT, Canvas.RIGHT, Canvas.FIRE});
		HouseTest.waitForDialog("Mua bằng");
		pressKeys(new int[] {Canvas.FIRE});
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameMidlet.player.stats[1] == money - 120;
			}
		}));
		// the chicken walks on the farm when the player comes back to it
		village();
		ownFarm();
		assertTrue(FarmScreen.farmObjects.lastElement() instanceof SeatSprite);
	}

	@Test
	public void curesFeedsCollectsFromAndSellsAChicken() throws Exception {
		// a chicken, three feeds, a medicine
		buy(new int[] {50}, new int[][] {{112, 3, 15}, {113, 1, 20}});
		final MovingUnit chicken = (MovingUnit) FarmScreen.farmObjects.lastElement();
		// left unfed it grows hungry, then ill: the marks over it
		sync(new Check() {
			public boolean holds() {
				return chicken.finished && chicken.arrowFlags[0];
			}
		});
		select(chicken);
		frame();
		// the medicine, used on it (65)
		pick("Thuốc", chicken);
		sync(new Check() {
			public boolean holds() {
				return count(FarmScreen.inventory, 113) == 0 && !chicken.arrowFlags[0];
			}
		});
		// it walks to the feed thrown to it and eats (65)
		select(chicken);
		pick("Thức ăn", chicken);
		Check eaten = new Check() {
			public boolean holds() {
				return count(FarmScreen.inventory, 112) == 2;
			}
		};
		assertTrue(waitFor(eaten) || waitFor(eaten) || waitFor(eaten));
		// grown, it lays: the egg cell (tile 47) collects them (74)
		sync(new Check() {
			public boolean holds() {
				return chicken.hits > 0;
			}
		});
		// tapped where the farm shows the cell when it opens
		village();
		ownFarm();
		Move cell = (Move) FarmScreen.cropCells.elementAt(0);
		touch(cell.x / World.tileSize, cell.y / World.tileSize);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return count(FarmScreen.sellList, 50) > 0;
			}
		}));
		// "Bán", "Có": sold (72, 73)
		final int money = GameMidlet.player.stats[1];
		final MovingUnit hen = (MovingUnit) FarmScreen.farmObjects.lastElement();
		select(hen);
		pick("Bán", hen);
		HouseTest.waitForDialog("Bán Gà được 100$?");
		pressKeys(new int[] {Canvas.FIRE});
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return !FarmScreen.farmObjects.contains(hen) && GameMidlet.player.stats[1] == money + 100;
			}
		}));
	}

	@Test
	public void aHungryCowEatsTheGrassPutInTheTrough() throws Exception {
		// a fish, a cow, two grass: the fish swims in the pond, the cow walks in its yard
		buy(new int[] {52, 51}, new int[][] {{114, 2, 10}});
		assertTrue(FarmScreen.farmObjects.elementAt(FarmScreen.farmObjects.size() - 2) instanceof WalkerUnit);
		final MovingUnit cow = (MovingUnit) FarmScreen.farmObjects.lastElement();
		sync(new Check() {
			public boolean holds() {
				return cow.finished;
			}
		});
		// the trough (tile 43): the cow walks to it and eats (65)
		tapType(43);
		pick("Cỏ");
		Check eaten = new Check() {
			public boolean holds() {
				return count(FarmScreen.inventory, 114) == 1;
			}
		};
		assertTrue(waitFor(eaten) || waitFor(eaten) || waitFor(eaten));
	}

	@Test
	public void stealsFromAFriendsFarmUntilTheDogBites() throws Exception {
		ownFarm();
		CityTest.Peer friend = new CityTest.Peer("hangxom");
		friend.data.writeInt(GameMidlet.player.layer);
		friend.data.writeBoolean(true);
		friend.send(-19);
		for (int plot = 0; plot < 2; plot++) {
			friend.data.writeInt(friend.id);
			friend.data.writeByte(plot);
			friend.data.writeByte(0);
			friend.send(64);
		}
		// the friend list (tile 53 of the village), "Chọn": the friend's farm, ripe
		village();
		tapType(53);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == NeighborRegistry.getInstance();
			}
		}));
		Thread.sleep(1500);
		pressKeys(new int[] {Canvas.FIRE});
		final int friendId = friend.id;
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == FarmScreen.getInstance() && FarmScreen.farmId == friendId
						&& World.currentLevel == 53;
			}
		}));
		// the store is the owner's alone
		tapType(28);
		HouseTest.waitForDialog("Không thể vào.");
		press(Canvas.FIRE);
		// no dog: a fifth of the crop (66), and no more
		final int held = count(FarmScreen.sellList, 0);
		facePlot(0);
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return count(FarmScreen.sellList, 0) == held + 2;
			}
		}));
		facePlot(0);
		press(Canvas.FIRE);
		HouseTest.waitForDialog("Đừng tham lam quá.");
		press(Canvas.FIRE);
		// with a dog, the theft waits for the way out, and the bite ends it
		village();
		friend.data.writeByte(53);
		friend.data.writeByte(1);
		friend.send(71);
		Thread.sleep(300);
		tapType(53);
		pressKeys(new int[] {Canvas.FIRE});
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == FarmScreen.getInstance() && FarmScreen.farmId == friendId && World.currentLevel == 53
						&& Dog.spawnCount == 1;
			}
		}));
		facePlot(1);
		press(Canvas.FIRE);
		// the player runs into the dog
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				Dog dog = (Dog) FarmScreen.farmObjects.lastElement();
				GameMidlet.player.mapX = (short) dog.mapX;
				GameMidlet.player.mapY = (short) dog.mapY;
				return Dog.chasing;
			}
		}));
		HouseTest.waitForDialog("Bạn bị chó cắn");
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return World.currentLevel == 25 && GameScreen.currentScene == CityScreen.getInstance();
			}
		}));
		assertEquals(held + 2, count(FarmScreen.sellList, 0));
		// the last visit list came from the cache: "Bạn bè" after it messages again
		synchronized (GameScreen.instance) {
			NeighborRegistry.getInstance().open(false);
			assertEquals("Nhắn tin", NeighborRegistry.getInstance().cmdMid.label);
		}
		HouseTest.soft(-7);
	}

	@Test
	public void theFarmCacheSparesTheDownloadUntilTheServerHasNewer() throws Exception {
		ownFarm();
		synchronized (GameScreen.instance) {
			// a store (60) with an item (id above 100) in its first list: held with the other items
			new FarmHandler().handlePacket(new Packet((byte) 60, new byte[] {1, 111, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0}));
			assertEquals(4, count(FarmScreen.inventory, 111));
			// 51 with the versions the stand-in gives: all in the record stores, nothing asked
			FarmCache.update((byte) 1, new short[] {1}, 1, 1);
			assertEquals(0, FarmCache.pendingUpdates);
			assertEquals("Gà", FarmCache.findEntry(50).name);
			// a second avatar: asked for (54) once, then kept
			FarmCache.update((byte) 2, new short[] {1, 1}, 1, 1);
		}
		// answered once the reply's avatar count is in the record store (saved after the count of pending goes down)
		final int[] avatars = {2};
		Check answered = new Check() {
			public boolean holds() {
				byte[] data = MathUtil.loadRecord("avatarDataFarm");
				return FarmCache.pendingUpdates == 0 && data != null && data[0] == avatars[0];
			}
		};
		assertTrue(waitFor(answered));
		synchronized (GameScreen.instance) {
			FarmCache.update((byte) 2, new short[] {1, 1}, 1, 1);
			assertEquals(0, FarmCache.pendingUpdates);
			// back to one avatar, of another version: asked for (54)
			FarmCache.update((byte) 1, new short[] {2}, 1, 1);
			assertEquals(1, FarmCache.pendingUpdates);
			avatars[0] = 1;
		}
		assertTrue(waitFor(answered));
		synchronized (GameScreen.instance) {
			// a newer table: asked again (56)
			FarmCache.update((byte) 1, new short[] {1}, 1, 2);
			assertEquals(1, FarmCache.pendingUpdates);
		}
		// then the store (60) once more
		final Object[] store = new Object[1];
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				store[0] = HouseTest.field(FarmScreen.getInstance(), "seeds");
				return FarmCache.pendingUpdates == 0;
			}
		}));
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				return HouseTest.field(FarmScreen.getInstance(), "seeds") != store[0];
			}
		}));
	}

	@Test
	public void leavesTheFarmForTheVillageOrTheHub() throws Exception {
		ownFarm();
		village();
		// the gate, tapped where the farm shows it when it opens
		ownFarm();
		int gate = cell(25);
		touch(gate % World.mapWidth, gate / World.mapWidth);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return World.currentLevel == 25 && GameScreen.currentScene == CityScreen.getInstance();
			}
		}));
		// "Menu", "Thoát"
		ownFarm();
		HouseTest.soft(-6);
		pick("Thoát");
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == Images.getInstance();
			}
		}));
	}
}

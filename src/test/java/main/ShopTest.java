package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Camera;
import unnamed.CityScreen;
import unnamed.Dialog;
import unnamed.ItemTable;
import unnamed.LuckyWheelScreen;
import unnamed.ShopGridScreen;
import unnamed.ShopMenu;
import unnamed.Unit;
import unnamed.World;

/** One player for the class; the tests run in name order, each from the money the one before left. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest extends GameTest {
	/** The stand-in's clothes (ShopArea.SHIRT, PANTS): shop 6, 100 xu or 1 lượng. */
	static final short SHIRT = 8;
	static final short PANTS = 9;

	/** Once per VM: a new player in the shopping map (the hub's first place, 9). */
	static synchronized void shopping() throws Exception {
		if (GameMidlet.player == null) {
			CityTest.enterPlace("khachhang", new int[0], 9);
		}
		if (GameScreen.currentScene != CityScreen.getInstance()) {
			HouseTest.soft(-7);
		}
		waitForNoDialog();
	}

	static void waitForNoDialog() throws Exception {
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.activeDialog == null && GameScreen.currentScene == CityScreen.getInstance();
			}
		}));
	}

	static boolean wears(Unit unit, short item) {
		return ItemTable.findEffect(ItemTable.getItem(item).category, unit.effects) != null
				&& ItemTable.findEffect(ItemTable.getItem(item).category, unit.effects).itemId == item;
	}

	static void waitForDialog(final String title) throws Exception {
		HouseTest.waitForDialog(title);
		Thread.sleep(150);
	}

	@Test
	public void theClothesShopSellsWhatThePlayerTriesOnAndWearsIt() throws Exception {
		shopping();
		final int xu = GameMidlet.player.getStat();
		final int luong = GameMidlet.player.stats[2];
		synchronized (GameScreen.instance) {
			// the counter of shop 6 (tile 148, type 62) asks for state 8
			assertTrue(GameScreen.world.onTileTapped(10 * World.tileSize + 5, 5));
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == ShopMenu.instance && World.currentLevel == 62;
			}
		}));
		synchronized (GameScreen.instance) {
			// the shop's gate (tile 63, type 27) opens "Mua vật phẩm"
			assertTrue(GameScreen.world.onTileTapped(5 * World.tileSize + 5, 3 * World.tileSize + 5));
		}
		ShopMenu shop = ShopMenu.instance;
		assertEquals(1, shop.items.size());
		assertEquals(PANTS, ((unnamed.ItemDef2) shop.items.elementAt(0)).id);
		// up shows the shirts, left or right puts the one chosen on the preview
		HouseTest.keys(new int[] {Canvas.UP, Canvas.LEFT});
		assertEquals(SHIRT, ((unnamed.ItemDef2) shop.items.elementAt(0)).id);
		final Unit basket = (Unit) HouseTest.field(shop, "basket");
		assertTrue("tried on", waitFor(new Check() {
			public boolean holds() {
				return wears(basket, SHIRT);
			}
		}));
		assertTrue(!wears(GameMidlet.player, SHIRT));
		frame();
		// "Mua", then "100 xu"
		HouseTest.keys(new int[] {Canvas.FIRE});
		waitForDialog("Mua bằng");
		press(Canvas.FIRE);
		waitForPurchase(xu - 100, luong, SHIRT);
		// the trousers, paid in lượng
		HouseTest.keys(new int[] {Canvas.DOWN, Canvas.FIRE});
		waitForDialog("Mua bằng");
		HouseTest.keys(new int[] {Canvas.RIGHT, Canvas.FIRE});
		waitForPurchase(xu - 100, luong - 1, PANTS);
		assertTrue(wears(GameMidlet.player, SHIRT));
		// "Đóng", then the way out asks and goes back to the shopping map
		HouseTest.soft(-7);
		leaveShop();
	}

	@Test
	public void theChestInAShopTakesAWornItemAndGivesItBack() throws Exception {
		shopping();
		synchronized (GameScreen.instance) {
			assertTrue(GameScreen.world.onTileTapped(10 * World.tileSize + 5, 5));
		}
		final Check inShop = new Check() {
			public boolean holds() {
				return GameScreen.currentScene == ShopMenu.instance && World.currentLevel == 62 && GameScreen.activeDialog == null;
			}
		};
		assertTrue(waitFor(inShop));
		final int worn = GameMidlet.player.effects.size();
		final int stored = CityTest.openOwnChest();
		// off the map, the take-off's -48 still closes the busy box
		CityTest.chooseInProfile(2, "Di chuyển");
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				return GameMidlet.player.effects.size() == worn - 1 && inShop.holds();
			}
		}));
		assertEquals(stored + 1, CityTest.openOwnChest());
		CityTest.chooseInProfile(3, "Sử dụng");
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				// and the camera back on the player, before the tap on the way out
				return GameMidlet.player.effects.size() == worn && inShop.holds()
						&& Camera.scrollX == Camera.targetX && Camera.scrollY == Camera.targetY;
			}
		}));
		leaveShop();
	}

	@Test
	public void theServersMenusSellByListAndBySlotAndChoice() throws Exception {
		shopping();
		final int xu = GameMidlet.player.getStat();
		final int luong = GameMidlet.player.stats[2];
		synchronized (GameScreen.instance) {
			// what the counter of label 18 (tile 147) sends in the hall
			Dialog.getInstance().selectMode(1);
		}
		waitForGrid();
		HouseTest.keys(new int[] {Canvas.RIGHT, Canvas.FIRE});
		waitForDialog("Mua bằng");
		press(Canvas.FIRE);
		waitForPurchase(xu - 100, luong, PANTS);
		HouseTest.soft(-7);
		waitForNoDialog();
		synchronized (GameScreen.instance) {
			Dialog.getInstance().selectMode(3);
		}
		waitForGrid();
		HouseTest.keys(new int[] {Canvas.FIRE});
		waitForDialog("Mua đồ 8?");
		press(Canvas.FIRE);
		waitForDialog("Mua bằng");
		HouseTest.keys(new int[] {Canvas.RIGHT, Canvas.FIRE});
		waitForPurchase(xu - 100, luong - 1, SHIRT);
	}

	@Test
	public void theGridEnteredAgainKeepsTheSceneBelowIt() throws Exception {
		shopping();
		synchronized (GameScreen.instance) {
			Dialog.getInstance().selectMode(1);
		}
		waitForGrid();
		synchronized (GameScreen.instance) {
			// as the farm's sale does when "Đóng" only left the quantity
			ShopGridScreen.getInstance().enter();
			ShopGridScreen.getInstance().update();
			assertEquals(CityScreen.getInstance(), ShopGridScreen.background);
		}
		HouseTest.soft(-7);
		waitForNoDialog();
	}

	@Test
	public void theLuckyWheelSpinsToTheServersRewardsAndGivesThem() throws Exception {
		shopping();
		final int xu = GameMidlet.player.getStat();
		final int luong = GameMidlet.player.stats[2];
		synchronized (GameScreen.instance) {
			// the city's counter
			Dialog.getInstance().selectMode(2);
		}
		waitForGrid();
		HouseTest.keys(new int[] {Canvas.FIRE});
		waitForDialog("Ban có muốn quay số món đồ này không ?");
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene instanceof LuckyWheelScreen;
			}
		}));
		final LuckyWheelScreen wheel = (LuckyWheelScreen) GameScreen.currentScene;
		// "Quay", then fire held charges the pointer and its release spins
		int code = GameScreen.instance.getKeyCode(Canvas.FIRE);
		GameScreen.instance.onKeyPressed(code);
		Thread.sleep(1000);
		GameScreen.instance.onKeyReleased(code);
		// the wheel turns some hundred frames, then shows the three rewards
		Check shown = new Check() {
			public boolean holds() {
				return wheel.cmdMid != null && "Đóng".equals(wheel.cmdMid.label);
			}
		};
		assertTrue(waitFor(shown) || waitFor(shown) || waitFor(shown));
		frame();
		HouseTest.keys(new int[] {Canvas.FIRE});
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				int power = HouseTest.number(wheel, "selectedAngle") - 90;
				return GameScreen.currentScene == CityScreen.getInstance() && power > 0
						&& GameMidlet.player.getStat() == xu + power && GameMidlet.player.stats[2] == luong + 1;
			}
		}));
	}

	/** The shop's way out (tile 133) asks, and goes back to the shopping map. */
	static void leaveShop() throws Exception {
		touch(1, 8);
		waitForDialog("Bạn có muốn thoát?");
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == CityScreen.getInstance() && World.currentLevel == 9;
			}
		}));
	}

	/** Waits for a purchase's reply: the money left in xu and lượng, the item worn; closes its message. */
	static void waitForPurchase(final int xu, final int luong, final short item) throws Exception {
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameMidlet.player.getStat() == xu && GameMidlet.player.stats[2] == luong
						&& wears(GameMidlet.player, item);
			}
		}));
		synchronized (GameScreen.instance) {
			GameScreen.closeDialog();
		}
	}

	static void waitForGrid() throws Exception {
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == ShopGridScreen.getInstance();
			}
		}));
		Thread.sleep(150);
	}
}

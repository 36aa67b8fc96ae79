/*
 * These JUnit tests drive the running game client through key presses, taps and direct calls on
 * its singletons. Each `Peer` opens its own socket to the same server on the loopback address and
 * plays a second player, sending and reading packets in the client's framing. State is shared
 * across tests: `enterPark` puts the player into an area of map 11 once per VM, and most tests
 * expect to start and end there. Tests that change game state directly do so inside `synchronized
 * (GameScreen.instance)`. Each expected outcome is awaited through a `Check` passed to `waitFor`,
 * whose result is asserted.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.AnimatedEffect;
import unnamed.AreaSelectScreen;
import unnamed.AvatarScreen;
import unnamed.BaseScene;
import unnamed.BusAnimation;
import unnamed.ChatScreen;
import unnamed.CityScreen;
import unnamed.Dialog;
import unnamed.EffectRef;
import unnamed.FlyingEffect;
import unnamed.Images;
import unnamed.ItemSlot;
import unnamed.ItemListMenu;
import unnamed.ItemTable;
import unnamed.MathUtil;
import unnamed.MenuItem;
import unnamed.Mission;
import unnamed.NeighborRegistry;
import unnamed.NetworkSender;
import unnamed.ScrollTextBox;
import unnamed.ShopGridScreen;
import unnamed.Stats;
import unnamed.Unit;
import unnamed.World;

public class CityTest extends GameTest {
	/**
	 * Static, so only the first test to call `enterPark` walks in from the hub; the others reuse
	 * that position. Tests that leave map 11 must come back to it themselves.
	 */
	private static boolean inPark;

	/** Once per VM: a new player goes from the hub (key 4, "Chọn") into an area of the park. */
	private static synchronized void enterPark() throws Exception {
		if (!inPark) {
			// LEFT once from the hub, then "Chọn", is expected to land on map 11.
			enterPlace("chi", new int[] {Canvas.LEFT}, 11);
			inPark = true;
		}
	}

	/** From the hub: moves to a place with the keys, "Chọn" enters an area of that map. */
	protected static void enterPlace(String name, int[] keys, final int map) throws Exception {
		// The player is named here, and later tests compare names with the one given here.
		enterHub(name);
		for (int i = 0; i < keys.length; i++) {
			press(keys[i]);
			// Keeps the presses apart before the next key is sent.
			Thread.sleep(150);
		}
		press(Canvas.FIRE);
		// The scene and the level must both match before the music question is looked for.
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == CityScreen.getInstance() && World.currentLevel == map;
			}
		}));
		// the first place asks whether to play music (-50): "Không" asks no more
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				return GameScreen.activeDialog != null
						&& "Bạn có muốn nghe nhạc?".equals(HouseTest.field(GameScreen.activeDialog, "title"));
			}
		}));
		// The chosen item's action and the closing of its dialog both run under the game's lock,
		// so no game update can run between them.
		synchronized (GameScreen.instance) {
			((MenuItem) ((Vector) HouseTest.field(GameScreen.activeDialog, "items")).elementAt(2)).action.perform();
			GameScreen.closeDialog();
		}
	}

	@Test
	public void anotherPlayerJoinsMovesTalksAndLeaves() throws Exception {
		enterPark();
		// Zone type 0 is what the park area reports; the area-sign test checks that 1 follows a
		// choice of another area.
		assertEquals(0, CityScreen.zoneType);
		final Peer peer = peerInPark("dung");
		final Unit other = World.findUnit(peer.id);
		// A newly joined unit's target equals its position, so it starts standing still.
		assertTrue(other.targetX == other.mapX && other.targetY == other.mapY);
		peer.move(150, 100);
		peer.data.writeUTF("xin chào");
		// Packet 55 carries the queued UTF text; `move` has already sent packet 54 separately.
		peer.send(55);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return other.targetX == 150 && other.effect != null;
			}
		}));
		// The RIGHT press below is only asserted to send packet 54 once the player is idle: no bus
		// ride, not frozen, state not -1 and action state 0.
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return !BusAnimation.active && GameMidlet.player.state != -1 && !GameMidlet.player.frozen
						&& GameMidlet.player.actionState == 0;
			}
		}));
		press(Canvas.RIGHT);
		// `read` passes over any other packets until the client's 54, whose payload starts with
		// the player's id.
		assertEquals(GameMidlet.player.layer, peer.read(54).readInt());
		// The peer moves to map 13; the check then waits for the unit left in the park to have
		// `isLeader` set.
		peer.enter(13);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return other.isLeader;
			}
		}));
		frame();
	}

	@Test
	public void playerMenuOfTheNearestPlayerShowsItsInfo() throws Exception {
		// `nearPeer` waits until this peer is the selected player, so FIRE opens the ring menu for
		// it.
		final Peer peer = nearPeer("giang");
		final ItemListMenu ring = GameScreen.menuScene;
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				// The ring counts as settled when active with `dir` at 0 and a radius above 35; a
				// tap before that could land on a moving slot.
				return ring.active && HouseTest.number(ring, "dir") == 0
						&& HouseTest.number(ring, "ringRadius") > 35;
			}
		}));
		// a tap on the centre turns the ring back one slot; its slots stay 60 degrees apart (-10)
		final int next = (ring.selectedIndex + 1) % 7;
		// The centre is read from the ring itself, so the tap follows wherever the ring is drawn.
		final int x = HouseTest.number(ring, "posX");
		final int y = HouseTest.number(ring, "posY");
		tapAt(x, y);
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				return ring.selectedIndex == next && HouseTest.number(ring, "dir") == 0;
			}
		}));
		short[] angles = (short[]) HouseTest.field(ring, "angles");
		for (int i = 0; i < 6; i++) {
			// Adding 360 before the modulo makes the step across zero count as 60: angles 350 then
			// 50 give (50 - 350 + 360) % 360 = 60.
			assertEquals(60, (angles[(i + 1) % 6] - angles[i] + 360) % 360);
		}
		// a tap where the boxes of "Xem thông tin" and the next slot overlap runs the first alone (-25)
		int focusSlot = HouseTest.number(ring, "focusSlot");
		// The focus slot and its neighbour give the two slot positions whose midpoint is tapped
		// below.
		int radius = HouseTest.number(ring, "ringRadius");
		int a = MathUtil.normalizeAngle(angles[focusSlot]);
		int b = MathUtil.normalizeAngle(angles[(focusSlot + 1) % 6]);
		// Set to a value the tap should leave alone; the assertion after the grid opens checks it
		// is still 5.
		ring.selectedIndex = 5;
		// Each slot lies at the centre plus radius times cos and minus radius times sin, shifted
		// right by 10 as fixed point; y is negated because screen y grows downward. With radius 40
		// and an angle of 90, cos 0 and sin 1024 put the slot at (x, y - 40). The two positions
		// are averaged into the overlap.
		tapAt(x + ((radius * MathUtil.cos(a) >> 10) + (radius * MathUtil.cos(b) >> 10)) / 2,
				y + ((-(radius * MathUtil.sin(a)) >> 10) + (-(radius * MathUtil.sin(b)) >> 10)) / 2);
		waitForScene(ShopGridScreen.class);
		assertEquals(5, ring.selectedIndex);
		// The profile opened from the ring shows the peer's name, proving it belongs to the
		// selected player.
		assertEquals("giang", statsName());
		frame();
		// Key -7 is pressed and released directly on the screen; the check then waits for the city
		// to return.
		GameScreen.instance.onKeyPressed(-7);
		GameScreen.instance.onKeyReleased(-7);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == CityScreen.getInstance();
			}
		}));
	}

	@Test
	public void friendRequestIsAnsweredAndTheFriendIsListed() throws Exception {
		enterPark();
		final Peer peer = new Peer("hoa");
		peer.data.writeInt(GameMidlet.player.layer);
		// Packet -21 names the receiving player by id; the client is expected to show it as a chat
		// box titled "Kết bạn".
		peer.send(-21);
		final ScrollTextBox[] box = new ScrollTextBox[1];
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				// `getChat` throws past the last chat, and the check then answers false so it is
				// retried. The search stops at the first match or at 20 chats.
				for (int i = 0; box[0] == null && i < 20; i++) {
					try {
						ScrollTextBox chat = ChatScreen.getInstance().getChat(i);
						if (chat.title.equals("Kết bạn")) {
							// Making the request's box the open chat before its OK runs.
							ChatScreen.getInstance().chatIndex = i;
							box[0] = chat;
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						return false;
					}
				}
				return box[0] != null;
			}
		}));
		synchronized (GameScreen.instance) {
			box[0].okCommand.action.perform();
		}
		// The acceptance answer is packet -19: the player's id, a string that is skipped, then
		// true.
		DataInputStream answer = peer.read(-19);
		assertEquals(GameMidlet.player.layer, answer.readInt());
		answer.readUTF();
		assertTrue(answer.readBoolean());
		synchronized (GameScreen.instance) {
			// Loading the friend list; the check waits until its items exist and hold the peer's
			// id.
			NeighborRegistry.getInstance().open(false);
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return NeighborRegistry.items != null && NeighborRegistry.findById(peer.id) != null;
			}
		}));
	}

	@Test
	public void privateMessagesReachBothPlayers() throws Exception {
		enterPark();
		Peer peer = new Peer("lan");
		synchronized (GameScreen.instance) {
			Dialog.getInstance().sendMessage(peer.id, "chào bạn");
		}
		// Packet -6 carries the receiver's id and a string that is skipped before the message
		// text.
		DataInputStream got = peer.read(-6);
		assertEquals(GameMidlet.player.layer, got.readInt());
		got.readUTF();
		assertEquals("chào bạn", got.readUTF());
		peer.data.writeInt(GameMidlet.player.layer);
		peer.data.writeUTF("chào");
		// The reply uses the same layout, addressed to the player; the client should open a chat
		// titled with the peer's name.
		peer.send(-6);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				// Ends only by a match or by `getChat` throwing past the last chat.
				for (int i = 0; true; i++) {
					try {
						if (ChatScreen.getInstance().getChat(i).title.equals("lan")) {
							return true;
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						return false;
					}
				}
			}
		}));
	// the unread sign stands in the corner of the city
		assertTrue(BaseScene.overlayFrames > 0);
		frame();
		// the open conversation keeps its newest line in view, past a full view and a long message
		final ScrollTextBox box;
		synchronized (GameScreen.instance) {
			int i = 0;
			// Runs under the lock because the chat list can change while the peer's messages
			// arrive.
			while (!ChatScreen.getInstance().getChat(i).title.equals("lan")) {
				i++;
			}
			ChatScreen.getInstance().chatIndex = i;
			box = ChatScreen.getInstance().getChat(i);
		}
		// Named `half`, but it is the box's count of visible lines.
		final int half = HouseTest.number(box, "visibleLines");
		StringBuffer text = new StringBuffer();
		// The first 2 * half + 2 messages are short and the last is the text grown on each pass,
		// so with half = 4 eleven messages go out and the last repeats the phrase eleven times,
		// enough to wrap onto several lines.
		for (int i = 0; i < 2 * half + 3; i++) {
			text.append("một câu dài ");
			peer.data.writeInt(GameMidlet.player.layer);
			peer.data.writeUTF(i < 2 * half + 2 ? "chào" : text.toString());
			peer.send(-6);
		}
		final Vector lines = (Vector) HouseTest.field(box, "lines");
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				// At least 2 * half + 5 lines means all messages arrived and the long one wrapped.
				return lines.size() >= 2 * half + 5;
			}
		}));
		// The newest line stays in view: with 13 lines and 4 visible, `topLine` must be 9.
		assertEquals(lines.size() - half, HouseTest.number(box, "topLine"));
	}

	@Test
	public void anInvitationHomeAsksThePlayer() throws Exception {
		final Peer peer = peerInPark("minh");
		// Packet -68 with a leading byte 0 and the player's id; the client is expected to open a
		// dialog, which is closed so later tests find none.
		peer.data.writeByte(0);
		peer.data.writeInt(GameMidlet.player.layer);
		peer.send(-68);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.activeDialog != null;
			}
		}));
		synchronized (GameScreen.instance) {
			GameScreen.closeDialog();
		}
	}

	@Test
	public void aDroppedItemFallsAndIsPickedUp() throws Exception {
		enterPark();
		// The first worn effect gives an item id that can be searched for among the actors.
		final short item = ((EffectRef) GameMidlet.player.effects.elementAt(0)).itemId;
		synchronized (GameScreen.instance) {
			Dialog.getInstance().removeItem(item, 0);
		}
		final FlyingEffect[] drop = new FlyingEffect[1];
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				// Scans every actor and keeps a `FlyingEffect` with that item id.
				for (int i = 0; i < World.actors.size(); i++) {
					if (World.actors.elementAt(i) instanceof FlyingEffect
							&& ((FlyingEffect) World.actors.elementAt(i)).itemId == item) {
						drop[0] = (FlyingEffect) World.actors.elementAt(i);
					}
				}
				return drop[0] != null;
			}
		}));
		synchronized (GameScreen.instance) {
			// The drop's amount is sent back; the item is picked up once the drop leaves the actor
			// list.
			NetworkSender.getInstance().sendByteZeroInt(drop[0].amount);
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return !World.actors.contains(drop[0]);
			}
		}));
	}

	@Test
	public void aHitFromAnotherPlayerHoldsBoth() throws Exception {
		Peer peer = nearPeer("khanh");
		// Packet 59 with the player's id and 100; the check expects action state -2 and a positive
		// wait count.
		peer.data.writeInt(GameMidlet.player.layer);
		peer.data.writeShort(100);
		peer.send(59);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameMidlet.player.actionState == -2 && GameMidlet.player.waitFrames > 0;
			}
		}));
	}

	@Test
	public void theBusStopOfEveryPlaceIsTappedWhereItsMapOpensAndLeadsToTheHub() throws Exception {
		enterPark();
		synchronized (GameScreen.instance) {
			// Screen 8 is expected to be the hub scene (`Images`).
			Dialog.getInstance().changeScreen(8);
		}
		waitForScene(Images.class);
		// each place from the hub, the park last, and the park again for the other tests
		int[] nodes = {0, 1, 2, 4, 5, 6, 3, 3};
		final int[] maps = {21, 13, 9, 12, 17, 25, 11, 11};
		// The field is private, so reflection sets the hub's selection before FIRE.
		java.lang.reflect.Field selected = Images.class.getDeclaredField("selectedIndex");
		selected.setAccessible(true);
		for (int i = 0; i < nodes.length; i++) {
			selected.setInt(Images.getInstance(), nodes[i]);
			press(Canvas.FIRE);
			final int map = maps[i];
			assertTrue(waitFor(new Check() {
				public boolean holds() {
					// No dialog, no bus animation and state 0 mean the map is fully open and
					// accepts a touch.
					return GameScreen.currentScene == CityScreen.getInstance() && World.currentLevel == map
							&& GameScreen.activeDialog == null && !BusAnimation.active && GameMidlet.player.state == 0;
				}
			}));
			if (i == nodes.length - 1) {
				break;
			}
			// The cell index is split into column and row: with a map width of 30, cell 95 is
			// column 5, row 3.
			int stop = FarmTest.cell(-1);
			touch(stop % World.mapWidth, stop / World.mapWidth);
			assertTrue(waitFor(new Check() {
				public boolean holds() {
					return BusAnimation.active;
				}
			}));
			waitForScene(Images.class);
		}
	}

	@Test
	public void areaSignShowsTheGridAndChoosesAnArea() throws Exception {
		enterPark();
		synchronized (GameScreen.instance) {
			// Moving to map 13 with area -1 leaves the choice of area to the server.
			NetworkSender.getInstance().sendPosition(13, -1);
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return World.currentLevel == 13 && GameScreen.currentScene == CityScreen.getInstance();
			}
		}));
		synchronized (GameScreen.instance) {
			// Pixel offsets of 5 put the tap inside tile (5, 3), which holds the area sign on map
			// 13.
			assertTrue(GameScreen.world.onTileTapped(5 * World.tileSize + 5, 3 * World.tileSize + 5));
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene instanceof AreaSelectScreen;
			}
		}));
		// RIGHT moves to the next area on the grid before FIRE chooses it, giving zone type 1.
		press(Canvas.RIGHT);
		Thread.sleep(150);
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return CityScreen.zoneType == 1 && GameScreen.currentScene == CityScreen.getInstance();
			}
		}));
		synchronized (GameScreen.instance) {
			// Returns to the park with area 0 so later tests start from zone type 0 on map 11.
			NetworkSender.getInstance().sendPosition(11, 0);
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return World.currentLevel == 11 && CityScreen.zoneType == 0;
			}
		}));
	}

	@Test
	public void aGiftFromAnotherPlayerRunsOnTheTickerAndOneGoesBack() throws Exception {
		final Peer peer = nearPeer("phuong");
		// Packet 58 with the player's id, item 3 and count 1; the ticker then ends with a line
		// naming both players.
		peer.data.writeInt(GameMidlet.player.layer);
		peer.data.writeShort(3);
		peer.data.writeByte(1);
		peer.send(58);
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				Vector ticker = (Vector) HouseTest.field(CityScreen.getInstance(), "messageQueue");
				return ticker.size() > 0 && ((String) ticker.lastElement()).equals("phuong tặng Đồ 3 cho chi");
			}
		}));
		frame();
		// back: "Tặng quà" in the player's menu lists the gift shops' items (8, 3); the first, paid in xu (58)
		choosePlayerMenu(3);
		synchronized (GameScreen.instance) {
			ShopGridScreen.getInstance().cmdMid.action.perform();
		}
		// The purchase question's first answer is taken with FIRE.
		HouseTest.waitForDialog("Mua bằng");
		press(Canvas.FIRE);
		// the peer's own gift first, then the one it is given
		peer.read(58);
		// The gift sent by the client carries the player's id, the peer's id and item 10.
		DataInputStream given = peer.read(58);
		assertEquals(GameMidlet.player.layer, given.readInt());
		assertEquals(peer.id, given.readInt());
		assertEquals(10, given.readShort());
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				Vector ticker = (Vector) HouseTest.field(CityScreen.getInstance(), "messageQueue");
				return ((String) ticker.lastElement()).equals("chi tặng Đồ 10 cho phuong");
			}
		}));
	}

	@Test
	public void anotherPlayerPutsAnItemAwayAndOnAgain() throws Exception {
		final Peer peer = peerInPark("quang");
		// Two items, because the constructor sends parts 1 and 4.
		assertEquals(2, World.findUnit(peer.id).effects.size());
		peer.data.writeShort(4);
		// Packet -34 with item 4 should remove one effect, and -44 with item 4 should bring it
		// back.
		peer.send(-34);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return World.findUnit(peer.id).effects.size() == 1;
			}
		}));
		peer.data.writeShort(4);
		peer.send(-44);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return World.findUnit(peer.id).effects.size() == 2;
			}
		}));
		// Taken out of `peers` before closing, so `nearPeer` never moves a peer with a closed
		// socket.
		peers.removeElement(peer);
		peer.out.close();
	}

	@Test
	public void aPlayerWhoseConnectionDropsLeavesTheArea() throws Exception {
		final Peer peer = peerInPark("son");
		peers.removeElement(peer);
		// Closing the socket's output stream closes the socket, so the server loses this
		// connection.
		peer.out.close();
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return World.findUnit(peer.id) == null;
			}
		}));
	}

	@Test
	public void anAreaOpensWholeWhereAPlayerWearsAnItemTheClientLacks() throws Exception {
		enterPark();
		// Not added to `peers`, so `nearPeer` never moves this one.
		Peer peer = new Peer("khoa");
		// parts again, the last beyond the client's item table
		peer.data.writeByte(1);
		peer.data.writeByte(3);
		peer.data.writeShort(1);
		peer.data.writeShort(4);
		peer.data.writeShort(99);
		peer.send(-35);
		// Reads the server's answer to the parts before entering.
		peer.read(-35);
		// The peer waits on map 9 so the client must open an area that shows its parts.
		peer.enter(9);
		synchronized (GameScreen.instance) {
			NetworkSender.getInstance().sendPosition(9, -1);
		}
		// the player's place goes out at the end of the area's opening
		assertEquals(GameMidlet.player.layer, peer.read(54).readInt());
		synchronized (GameScreen.instance) {
			// Back to the park for the later tests.
			NetworkSender.getInstance().sendPosition(11, 0);
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return World.currentLevel == 11 && CityScreen.zoneType == 0;
			}
		}));
	}

	@Test
	public void theFoodShopSellsPetFoodAndThePetGetsStronger() throws Exception {
		enterPark();
		// Money before buying, so the check can expect exactly 200 less.
		final int money = GameMidlet.player.getStat();
		synchronized (GameScreen.instance) {
			// what the food shop's tile (type 37) opens
			CityScreen.getInstance().showItemCategory("Thức ăn", 5);
			ShopGridScreen.getInstance().cmdMid.action.perform();
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.activeDialog != null;
			}
		}));
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				// Besides the price, the check expects the player's `weapon` field to become 80.
				return GameMidlet.player.getStat() == money - 200 && GameMidlet.player.weapon == 80;
			}
		}));
		HouseTest.soft(-7);
		waitForScene(CityScreen.class);
	}

	@Test
	public void aMissionTargetInTheParkCompletesTheMission() throws Exception {
		enterPark();
		final int money = GameMidlet.player.getStat();
		synchronized (GameScreen.instance) {
			// Pixel offsets of 5 put the tap inside tile (1, 1); the tap must be handled, and the
			// first entry of the dialog it opens is run.
			assertTrue(GameScreen.world.onTileTapped(World.tileSize + 5, World.tileSize + 5));
			((MenuItem) ((Vector) HouseTest.field(GameScreen.activeDialog, "items")).elementAt(0)).action.perform();
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				// The first mission's progress reaches 1 and the money rises by exactly 100.
				return ((Mission) ItemTable.missions.elementAt(0)).progress == 1 && GameMidlet.player.getStat() == money + 100;
			}
		}));
		// the reward's message replaces the busy box, and OK closes it
		HouseTest.waitForDialog("Bạn nhận được 100 xu.");
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.activeDialog == null;
			}
		}));
	}

	@Test
	public void aFullAreaTurnsThePlayerAway() throws Exception {
		enterPark();
		// Twenty peers fill area 12 before the player tries it; none joins `peers`, and they stay
		// there.
		for (int i = 0; i < 20; i++) {
			new Peer("day" + i).enter(12);
		}
		synchronized (GameScreen.instance) {
			NetworkSender.getInstance().sendPosition(12, 0);
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				return GameScreen.activeDialog != null && "Khu vực đã đầy.".equals(HouseTest.dialogText());
			}
		}));
		// A refused move leaves the player on map 11.
		assertEquals(11, World.currentLevel);
		synchronized (GameScreen.instance) {
			GameScreen.closeDialog();
		}
	}

	@Test
	public void theParkFountainSparkles() throws Exception {
		enterPark();
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				for (int i = 0; i < World.sprites.size(); i++) {
					if (World.sprites.elementAt(i) instanceof AnimatedEffect) {
						// The check needs both an `AnimatedEffect` among the sprites and a loaded
						// sprite set 1.
						return ItemTable.getSpriteSet(1) != null;
					}
				}
				return false;
			}
		}));
		frame();
	}

	@Test
	public void hubMenuOpensEventsSettingsInfoOtherGamesAndAsksBeforeExit() throws Exception {
		enterPark();
		synchronized (GameScreen.instance) {
			// The exit button leads back to the hub, where the hub menu is opened.
			CityScreen.getInstance().exitButton.action.perform();
		}
		waitForScene(Images.class);
		hubMenu(0);
		waitForScene(ChatScreen.class);
		// Soft key -6 goes back from each entry's scene to the hub.
		HouseTest.soft(-6);
		waitForScene(Images.class);
		hubMenu(1);
		waitForScene(AvatarScreen.class);
		HouseTest.soft(-6);
		waitForScene(Images.class);
		hubMenu(2);
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				return GameScreen.overlayScene != null
						&& "Thông tin".equals(HouseTest.field(GameScreen.overlayScene, "title"));
			}
		}));
		frame();
		HouseTest.soft(-7);
		waitForScene(Images.class);
		hubMenu(5);
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				// Entry 5 opens a second menu of games whose first item is "Phỏm"; choosing it
				// opens `NeighborRegistry`.
				Vector games = (Vector) HouseTest.field(GameScreen.menuScene, "items");
				return GameScreen.menuScene.active && GameScreen.activeDialog == null
						&& "Phỏm".equals(((MenuItem) games.elementAt(0)).label);
			}
		}));
		press(Canvas.FIRE);
		waitForScene(NeighborRegistry.class);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				// The friend list must hold the player's own name, searched one slot at a time.
				for (int i = 0; i < NeighborRegistry.friends.size(); i++) {
					if ("chi".equals(((ItemSlot) NeighborRegistry.friends.elementAt(i)).text)) {
						return true;
					}
				}
				return false;
			}
		}));
		frame();
		HouseTest.soft(-7);
		waitForScene(Images.class);
		hubMenu(6);
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				return GameScreen.activeDialog != null && "Bạn có muốn thoát?".equals(HouseTest.dialogText());
			}
		}));
		synchronized (GameScreen.instance) {
			GameScreen.closeDialog();
		}
		// The same keys as `enterPark`, so the test ends in the park on map 11.
		press(Canvas.LEFT);
		Thread.sleep(150);
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == CityScreen.getInstance() && World.currentLevel == 11;
			}
		}));
	}

	@Test
	public void aWornItemGoesToTheChestAndBackAndTheChestGrows() throws Exception {
		enterPark();
		// Worn items before the move; the chest count comes from the same profile.
		final int worn = GameMidlet.player.effects.size();
		final int stored = openOwnChest();
		assertEquals(GameMidlet.player.label, statsName());
		// Tab 2's entry moves a worn item to the chest, leaving one fewer worn and one more
		// stored.
		chooseInProfile(2, "Di chuyển");
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameMidlet.player.effects.size() == worn - 1 && GameScreen.currentScene == CityScreen.getInstance();
			}
		}));
		assertEquals(stored + 1, openOwnChest());
		// Tab 3's entry wears it again, restoring both counts.
		chooseInProfile(3, "Sử dụng");
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameMidlet.player.effects.size() == worn && GameScreen.currentScene == CityScreen.getInstance();
			}
		}));
		assertEquals(stored, openOwnChest());
		final int money = GameMidlet.player.getStat();
		// Tab 0's own command enlarges the chest; the check expects a message starting "Rương đồ
		// chứa được 8 " and a lower balance.
		chooseInProfile(0, null);
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				return GameScreen.activeDialog != null && HouseTest.dialogText().startsWith("Rương đồ chứa được 8 ")
						&& GameMidlet.player.getStat() < money;
			}
		}));
		synchronized (GameScreen.instance) {
			GameScreen.closeDialog();
		}
		HouseTest.soft(-7);
		waitForScene(CityScreen.class);
	}

	/** The menu of the player in front (FIRE), and its entry at this index, which opens a grid. */
	private static void choosePlayerMenu(int index) throws Exception {
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.menuScene.active;
			}
		}));
		// The index is set directly rather than stepped to with keys.
		GameScreen.menuScene.selectedIndex = index;
		press(Canvas.FIRE);
		waitForScene(ShopGridScreen.class);
	}

	/** The name on the first row of the open profile's "Chỉ số" tab. */
	private static String statsName() throws Exception {
		Vector panels = (Vector) HouseTest.field(ShopGridScreen.getInstance(), "tabCommands");
		// Tab command 1 holds the stats whose name is read.
		return ((Stats) HouseTest.field(panels.elementAt(1), "stats")).name;
	}

	/** "Bản thân" (-47): the profile with the chest; gives the number of items in the chest. */
	static int openOwnChest() throws Exception {
		synchronized (GameScreen.instance) {
			// Cleared first so the wait sees the list of this request, not one left from an
			// earlier opening.
			GameMidlet.localItems = null;
			Dialog.getInstance().requestBag(GameMidlet.player.layer);
		}
		waitForScene(ShopGridScreen.class);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameMidlet.localItems != null;
			}
		}));
		return GameMidlet.localItems.size();
	}

	/** On this tab of the profile, the last entry of this label (or the tab's command), and "Có" to its question. */
	static void chooseInProfile(int tab, String label) throws Exception {
		synchronized (GameScreen.instance) {
			ShopGridScreen grid = ShopGridScreen.getInstance();
			// `changeTab` takes a step, so the difference from the current tab reaches the wanted
			// one.
			grid.changeTab(tab - ShopGridScreen.currentTab);
			Vector entries = grid.tabItems[tab];
			// Each match is selected in turn, so the last entry with the label stays selected.
			for (int i = 0; entries != null && i < entries.size(); i++) {
				if (label.equals(((MenuItem) entries.elementAt(i)).label)) {
					grid.select(i, false);
				}
			}
			// With a label, the middle command must now carry it; with null, the tab's own command
			// runs.
			assertTrue(label == null || label.equals(grid.cmdMid.label));
			grid.cmdMid.action.perform();
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.activeDialog != null;
			}
		}));
		// FIRE answers the question with its first choice.
		press(Canvas.FIRE);
	}

	/** Opens the hub's menu ("Menu") and chooses its entry of this index. */
	private static void hubMenu(int index) throws Exception {
		// Soft key -6 opens the hub's menu; the check waits until it is active.
		HouseTest.soft(-6);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.menuScene.active;
			}
		}));
		GameScreen.menuScene.selectedIndex = index;
		press(Canvas.FIRE);
	}

	/** The class, not its instance: a scene's first instance is made by the game, under its lock. */
	private static void waitForScene(final Class scene) throws Exception {
		boolean shown = waitFor(new Check() {
			public boolean holds() {
				// A scene counts as shown only with no dialog or overlay on top.
				return scene.isInstance(GameScreen.currentScene) && GameScreen.activeDialog == null
						&& GameScreen.overlayScene == null;
			}
		});
		// The message names what was showing instead, for a failed wait.
		assertTrue(scene + ", not " + GameScreen.currentScene + " " + GameScreen.activeDialog, shown);
	}

	/**
	 * Peers standing in the park, moved aside by `nearPeer`; a test that closes a peer removes it
	 * first.
	 */
	private static final Vector peers = new Vector();

	/** A new player who enters the park area of this one, once its unit stands there. */
	private static Peer peerInPark(String name) throws Exception {
		enterPark();
		final Peer peer = new Peer(name);
		// Map 11 is the park the player stands in.
		peer.enter(11);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return World.findUnit(peer.id) != null;
			}
		}));
		peers.addElement(peer);
		return peer;
	}

	/** A new player in the park area next to this one, which targets it; earlier ones walk off. */
	private static Peer nearPeer(String name) throws Exception {
		// Earlier peers go to the far side: a player at x = 300 sends them to x = 12, one at x =
		// 100 sends them to x = 420.
		for (int i = 0; i < peers.size(); i++) {
			((Peer) peers.elementAt(i)).move(GameMidlet.player.mapX > 216 ? 12 : 420, GameMidlet.player.mapY);
		}
		final Peer peer = peerInPark(name);
		// One step to the right of the player, so this peer is nearest and becomes the selected
		// player.
		peer.move(GameMidlet.player.mapX + 1, GameMidlet.player.mapY);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return CityScreen.selectedPlayer != null && CityScreen.selectedPlayer.layer == peer.id;
			}
		}));
		return peer;
	}

	/** A second player on its own socket, in the client's framing and key exchange. */
	static class Peer {
		/**
		 * Outgoing payloads are written to `data` and collected here until `send` takes and clears
		 * them.
		 */
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream data = new DataOutputStream(bytes);
		final DataInputStream in;
		final DataOutputStream out;
		/**
		 * Null until the handshake, so the first packet goes unencrypted.
		 */
		byte[] key;
		/**
		 * Separate positions in the key for each direction; each byte read or written moves its
		 * own position by one.
		 */
		int readPos;
		int writePos;
		final int id;

		Peer(String name) throws IOException {
			Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.port);
			// A 10 second read timeout makes a missing reply fail the test instead of hanging.
			socket.setSoTimeout(10000);
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
			// Packet -27 with an empty payload asks for the key; a byte and a short are skipped
			// before the key's length.
			send(-27);
			in.readByte();
			in.readShort();
			byte[] sent = new byte[in.readByte()];
			in.readFully(sent);
			// Each byte is XORed with the one before it once that one is already done: sent bytes
			// a, b, c become a, b ^ a, c ^ (b ^ a).
			for (int k = 0; k < sent.length - 1; k++) {
				sent[k + 1] ^= sent[k];
			}
			key = sent;
			data.writeUTF(name);
			// Login is packet -4 with name and password; the reply's first int becomes this peer's
			// id.
			data.writeUTF("123");
			send(-4);
			id = read(-4).readInt();
			// Packet -35 with byte 1, a count of 2, then parts 1 and 4.
			data.writeByte(1);
			data.writeByte(2);
			data.writeShort(1);
			data.writeShort(4);
			send(-35);
			read(-35);
		}

		/** 50 into the first area of the map with room; returns the map of the reply. */
		byte enter(int map) throws IOException {
			// Map, area -1 and a zero int make up packet 50; the reply's first byte is returned.
			data.writeByte(map);
			data.writeByte(-1);
			data.writeInt(0);
			send(50);
			return read(50).readByte();
		}

		void move(int x, int y) throws IOException {
			// x and y as shorts and a trailing 0 byte make up packet 54.
			data.writeShort(x);
			data.writeShort(y);
			data.writeByte(0);
			send(54);
		}

		private int crypt(int value, boolean reading) {
			// XOR with the key byte at this direction's position, which then advances; before the
			// key exists values pass unchanged.
			return key == null ? value : key[reading ? readPos++ % key.length : writePos++ % key.length] ^ value;
		}

		void send(int type) throws IOException {
			// Taking and resetting the buffer makes every call send only what was written since
			// the last send.
			byte[] payload = bytes.toByteArray();
			bytes.reset();
			out.writeByte(crypt(type, false));
			// The length goes as two bytes, high then low, so a payload must stay below 65536; 300
			// is sent as 1 and 44.
			out.writeByte(crypt(payload.length >> 8, false));
			out.writeByte(crypt(payload.length, false));
			for (int i = 0; i < payload.length; i++) {
				out.writeByte(crypt(payload[i], false));
			}
			out.flush();
		}

		/** The payload of the next packet of this type; others before it are passed over. */
		DataInputStream read(int type) throws IOException {
			while (true) {
				byte got = (byte) crypt(in.readByte(), true);
				// Each length byte is masked with 255 so a negative decoded byte does not spread
				// its sign; 1 and 44 give 300.
				byte[] payload = new byte[(crypt(in.readByte(), true) & 255) << 8 | crypt(in.readByte(), true) & 255];
				in.readFully(payload);
				// Skipped packets are decoded too, since the read position in the key must advance
				// past every byte received.
				for (int i = 0; i < payload.length; i++) {
					payload[i] = (byte) crypt(payload[i], true);
				}
				// The type is compared as a signed byte, so types such as -6 match.
				if (got == type) {
					return new DataInputStream(new ByteArrayInputStream(payload));
				}
			}
		}
	}
}

package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.Socket;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.HouseEditor;
import unnamed.Images;
import unnamed.ItemTable;
import unnamed.NeighborRegistry;
import unnamed.PacketSender2;
import unnamed.PlacedItem;
import unnamed.TileMap;
import unnamed.World;

public class HouseTest extends GameTest {
	/** From the hub: the house map (state 11, map 21), then "Về nhà" at the door of one's own house zone. */
	static void home() throws Exception {
		if (GameScreen.currentScene == HouseEditor.instance && GameScreen.currentScene != null) {
			return;
		}
		if (GameMidlet.player == null) {
			enterHub("chunha");
		}
		if (GameScreen.currentScene == Images.getInstance()) {
			// the hub opens on place 2; place 0 (left, then up) is the house map
			GameScreen.refreshFlag = 0;
			keys(new int[] {Canvas.LEFT, Canvas.UP, Canvas.FIRE});
			waitForHouseMap();
		}
		synchronized (GameScreen.instance) {
			HouseEditor.getInstance().showHomeMenu(GameMidlet.player.direction);
		}
		keys(new int[] {Canvas.FIRE});
		boolean ok = waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == HouseEditor.instance && GameScreen.activeDialog == null;
			}
		});
		assertTrue(ok);
	}

	/** Out of the door to the house map. */
	static void leaveHouse() throws Exception {
		synchronized (GameScreen.instance) {
			GameScreen.refreshFlag = 0;
			HouseEditor.sendLeaveHouse();
		}
		waitForHouseMap();
	}

	/**
	 * Waits for the house map once the reply to its -67 has set the refresh flag (which the game
	 * only sets; the caller clears it first): the map's menus and dialogs are dropped before that.
	 */
	static void waitForHouseMap() throws Exception {
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene != HouseEditor.instance && World.currentLevel == 21
						&& GameMidlet.player.direction > 0 && GameScreen.activeDialog == null && GameScreen.refreshFlag == 1;
			}
		}));
		// the map is painted from its own tiles, not from the house's left behind
		Object house = HouseEditor.instance == null ? null : field(HouseEditor.instance, "tileMap");
		assertTrue(house == null || World.tileSheet.image != ((TileMap) house).image);
	}

	/** Game actions pressed in turn, with the time a frame needs between them. */
	static void keys(int[] actions) throws Exception {
		for (int i = 0; i < actions.length; i++) {
			Thread.sleep(150);
			press(actions[i]);
		}
		Thread.sleep(150);
	}

	/** The left (-6) or right (-7) soft key. */
	static void soft(int code) throws Exception {
		GameScreen.instance.onKeyPressed(code);
		GameScreen.instance.onKeyReleased(code);
		Thread.sleep(150);
	}

	/** Picks the entry of this label in the open list menu, as the keys do. */
	static void choose(String label) throws Exception {
		Thread.sleep(150);
		java.util.Vector entries = (java.util.Vector) field(GameScreen.menuScene, "items");
		int index = 0;
		while (!((unnamed.MenuItem) entries.elementAt(index)).label.equals(label)) {
			index++;
		}
		for (int i = GameScreen.menuScene.selectedIndex; i < index; i++) {
			keys(new int[] {Canvas.DOWN});
		}
		keys(new int[] {Canvas.FIRE});
	}

	/**
	 * Menu, "Chỉnh sửa nhà", "lát gạch, sơn tường" (-43 brings the palette), a floor
	 * paint; the cursor, where the player stands, to a cell of another paint; "Đặt",
	 * then "Xong" and the price question. Gives the cell and its paint before.
	 */
	static int[] paintACell() throws Exception {
		soft(-6);
		choose("Chỉnh sửa nhà");
		choose("lát gạch, sơn tường");
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.menuScene.active && GameScreen.activeDialog == null;
			}
		}));
		keys(new int[] {Canvas.RIGHT, Canvas.FIRE});
		int paint = number(HouseEditor.instance, "selectedIndex");
		int cell;
		while (World.tileIds[cell = GameMidlet.player.mapY / 24 * World.mapWidth + GameMidlet.player.mapX / 24] == paint) {
			keys(new int[] {Canvas.LEFT});
		}
		int before = World.tileIds[cell];
		keys(new int[] {Canvas.FIRE});
		assertEquals(paint, World.tileIds[cell]);
		soft(-7);
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				return GameScreen.activeDialog != null && dialogText().startsWith("Lát 1 ô hết ");
			}
		}));
		return new int[] {cell, before};
	}

	static int furniture() {
		int count = 0;
		for (int i = 0; i < World.sprites.size(); i++) {
			if (World.sprites.elementAt(i) instanceof PlacedItem) {
				count++;
			}
		}
		return count;
	}

	/** A private field of the game, which the screen shows. */
	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** A private int field of the game. */
	static int number(Object owner, String name) throws Exception {
		return ((Integer) field(owner, name)).intValue();
	}

	static String dialogText() throws Exception {
		return (String) field(GameScreen.activeDialog, "title");
	}

	static void waitForDialog(final String text) throws Exception {
		assertTrue(text, waitFor(new Check() {
			public boolean holds() throws Exception {
				return GameScreen.activeDialog != null && text.equals(dialogText());
			}
		}));
	}

	/** A second player on a raw connection to the stand-in: the client's framing and key exchange. */
	static class Player {
		final Socket socket;
		final DataInputStream in;
		final DataOutputStream out;
		byte[] key;
		int readPos;
		int writePos;
		int id;

		Player(String name) throws IOException {
			socket = new Socket("127.0.0.1", server.port);
			socket.setSoTimeout(10000);
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
			send(-27, new byte[0]);
			DataInputStream sent = read(-27);
			byte[] got = new byte[sent.readByte()];
			sent.readFully(got);
			key = got;
			for (int k = 0; k < key.length - 1; k++) {
				key[k + 1] ^= key[k];
			}
			ByteArrayOutputStream login = new ByteArrayOutputStream();
			new DataOutputStream(login).writeUTF(name);
			new DataOutputStream(login).writeUTF("123");
			send(-4, login.toByteArray());
			id = read(-4).readInt();
			// the character, as "Xong" on the character screen makes it
			send(-35, new byte[] {1, 5, 0, 1, 0, 2, 0, 3, 0, 4, 0, 5});
			read(-35);
		}

		private byte crypt(int value, boolean reading) {
			if (key == null) {
				return (byte) value;
			}
			return (byte) (value ^ key[reading ? readPos++ % key.length : writePos++ % key.length]);
		}

		void send(int type, byte[] body) throws IOException {
			out.writeByte(crypt(type, false));
			out.writeByte(crypt(body.length >> 8, false));
			out.writeByte(crypt(body.length, false));
			for (int i = 0; i < body.length; i++) {
				out.writeByte(crypt(body[i], false));
			}
			out.flush();
		}

		void sendInt(int type, int value) throws IOException {
			send(type, new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
		}

		/** -75: the house password (category 0), or the password of owner's house (1). */
		void sendPassword(int category, String text, int owner) throws IOException {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(body);
			data.writeByte(category);
			data.writeUTF(text);
			if (category == 1) {
				data.writeInt(owner);
			}
			send(-75, body.toByteArray());
		}

		/** The body of the next packet of this type; the ones before it are skipped. */
		DataInputStream read(int type) throws IOException {
			while (true) {
				byte got = crypt(in.readByte(), true);
				int length = (crypt(in.readByte(), true) & 255) << 8 | crypt(in.readByte(), true) & 255;
				byte[] data = new byte[length];
				in.readFully(data);
				for (int i = 0; i < length; i++) {
					data[i] = crypt(data[i], true);
				}
				if (got == type) {
					return new DataInputStream(new ByteArrayInputStream(data));
				}
			}
		}
	}

	@Test
	public void goesHomeAndDrawsTheHouse() throws Exception {
		home();
		assertEquals(80, World.tileIds.length);
		assertEquals(10, World.mapWidth);
		// the tile sheet of the house is kept in RMS
		assertNotNull(ItemTable.openRecord("avatarTileMap"));
		frame();
	}

	@Test
	public void buysMovesRotatesAndSellsFurniture() throws Exception {
		home();
		final int before = furniture();
		final int money = GameMidlet.player.getStat();
		// Menu, "Chỉnh sửa nhà", "Mua đồ", group "Bàn ghế", "Ghế gỗ", "Đặt", pay in xu (50, -33)
		soft(-6);
		keys(new int[] {Canvas.FIRE, Canvas.FIRE, Canvas.FIRE, Canvas.FIRE, Canvas.FIRE, Canvas.FIRE});
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return furniture() == before + 1 && GameMidlet.player.getStat() == money - 50;
			}
		}));
		// out of the item list, then "Chuyển, bán đồ": "Chọn" on the item, "Di chuyển", one cell up, "OK"
		soft(-7);
		soft(-6);
		keys(new int[] {Canvas.FIRE});
		// a tap in the list's box below its last row chooses nothing (-33)
		Object menu = field(GameScreen.menuScene, "items");
		tapAt(number(GameScreen.menuScene, "posX") + GameScreen.menuScene.itemWidth / 2,
				number(GameScreen.menuScene, "posY") + GameScreen.menuScene.itemHeight + 6);
		Thread.sleep(150);
		assertTrue(GameScreen.menuScene.active && field(GameScreen.menuScene, "items") == menu);
		keys(new int[] {Canvas.DOWN, Canvas.DOWN, Canvas.FIRE, Canvas.FIRE, Canvas.FIRE});
		PlacedItem item = (PlacedItem) World.sprites.lastElement();
		int fromY = item.mapY / 24;
		keys(new int[] {Canvas.UP, Canvas.FIRE});
		assertEquals(fromY - 1, item.mapY / 24);
		// "Xoay"
		keys(new int[] {Canvas.FIRE, Canvas.DOWN, Canvas.FIRE});
		assertEquals(2, item.alpha);
		// "Bán", "Có": the server takes it back for half its price
		keys(new int[] {Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE, Canvas.FIRE});
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return furniture() == before && GameMidlet.player.getStat() == money - 25;
			}
		}));
		// its cell is free again
		assertEquals(39, World.tileTypes[item.mapY / 24 * World.mapWidth + item.mapX / 24]);
		// "Xong"
		soft(-7);
	}
	@Test
	public void paintsTheFloorAndAVisitorSeesItThenIsKicked() throws Exception {
		home();
		int cell = paintACell()[0];
		final short painted = World.tileIds[cell];
		int money = GameMidlet.player.getStat();
		// "Có": paid (-33)
		keys(new int[] {Canvas.FIRE});
		waitForDialog("Đã lát 1 ô.");
		assertTrue(GameMidlet.player.getStat() < money);
		keys(new int[] {Canvas.FIRE});
		// the next visitor's house has the tile
		Player guest = new Player("khach1");
		guest.sendInt(-65, GameMidlet.player.layer);
		DataInputStream house = guest.read(-65);
		house.readByte();
		house.readInt();
		house.readShort();
		house.skipBytes(cell);
		assertEquals(painted, house.readByte());
		// the owner sees the guest come in; Menu, "Đuổi", the guest
		final int guestId = guest.id;
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return World.findUnit(guestId) != null;
			}
		}));
		soft(-6);
		keys(new int[] {Canvas.DOWN, Canvas.FIRE, Canvas.FIRE});
		guest.read(-69);
		// the guest goes out as its OK does (50: map 21), and the owner sees it leave
		guest.send(50, new byte[] {21, 0, 0, 0, 0, 0});
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return World.findUnit(guestId) == null;
			}
		}));
	}

	@Test
	public void aLockedHouseAsksForItsPassword() throws Exception {
		home();
		soft(-6);
		choose("Đặt mật khẩu");
		GameScreen.shopScene.panel.setText("mk");
		soft(-6);

		waitForDialog("Đã đặt mật khẩu nhà.");
		keys(new int[] {Canvas.FIRE});
		int owner = GameMidlet.player.layer;
		Player guest = new Player("khach2");
		guest.sendInt(-65, owner);
		assertEquals(owner, guest.read(-75).readInt());
		guest.sendPassword(1, "sai", owner);
		assertEquals("Sai mật khẩu.", guest.read(-9).readUTF());
		guest.sendPassword(1, "mk", owner);
		DataInputStream house = guest.read(-65);
		house.readByte();
		assertEquals(owner, house.readInt());
		guest.send(50, new byte[] {21, 0, 0, 0, 0, 0});
		// the password off again
		soft(-6);
		choose("Đặt mật khẩu");
		GameScreen.shopScene.panel.setText("");
		soft(-6);
		waitForDialog("Đã bỏ mật khẩu nhà.");
		keys(new int[] {Canvas.FIRE});
	}

	@Test
	public void visitsALockedHouseAndIsKickedOut() throws Exception {
		home();
		Player host = new Player("chunha2");
		host.sendPassword(0, "kh", 0);
		host.read(-9);
		host.sendInt(-65, host.id);
		host.read(-65);
		// out of the door to the house map, then into the host's house as a friend's pick sends it
		leaveHouse();
		synchronized (GameScreen.instance) {
			PacketSender2.getInstance().sendTarget(host.id);
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.activeDialog == GameScreen.shopScene;
			}
		}));
		GameScreen.shopScene.panel.setText("kh");
		soft(-6);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == HouseEditor.instance && GameScreen.activeDialog == null;
			}
		}));
		host.sendInt(-69, GameMidlet.player.layer);
		waitForDialog("Bạn bị chủ nhà đuổi.");
		GameScreen.refreshFlag = 0;
		keys(new int[] {Canvas.FIRE});
		waitForHouseMap();
	}
	@Test
	public void leavesTheHouseForTheHub() throws Exception {
		home();
		soft(-6);
		choose("Thoát");
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == Images.getInstance();
			}
		}));
	}

	@Test
	public void aFloorItemIsRefusedOnTheWallAndTheBuyCanBeCancelled() throws Exception {
		home();
		final int before = furniture();
		// Menu, "Chỉnh sửa nhà", "Mua đồ", "Bàn ghế", "Ghế gỗ"; the cursor up to the top row and once more, "Đặt"
		soft(-6);
		keys(new int[] {Canvas.FIRE, Canvas.FIRE, Canvas.FIRE, Canvas.FIRE});
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		PrintStream err = System.err;
		System.setErr(new PrintStream(errors, true));
		try {
			for (int row = GameMidlet.player.mapY / 24; row >= 0; row--) {
				keys(new int[] {Canvas.UP});
			}
		} finally {
			System.setErr(err);
		}
		assertEquals("", errors.toString());
		assertEquals(0, GameMidlet.player.mapY / 24);
		keys(new int[] {Canvas.FIRE});
		waitForDialog("Bạn không được đặt ở đây.");
		// OK, back down to the floor, "Đặt", "Hủy"
		keys(new int[] {Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE});
		waitForDialog("Mua bằng");
		keys(new int[] {Canvas.LEFT, Canvas.FIRE});
		assertEquals(null, GameScreen.activeDialog);
		assertEquals(before, furniture());
		// a picture ("Mua đồ", "Tranh", "Tranh hoa") on the top row has no wall above it; OK, under the wall, "Đặt", "Hủy"
		soft(-6);
		keys(new int[] {Canvas.FIRE, Canvas.FIRE});
		choose("Tranh");
		keys(new int[] {Canvas.FIRE});
		for (int row = GameMidlet.player.mapY / 24; row > 0; row--) {
			keys(new int[] {Canvas.UP});
		}
		keys(new int[] {Canvas.FIRE});
		waitForDialog("Phải đặt sát tường.");
		keys(new int[] {Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE});
		waitForDialog("Mua bằng");
		keys(new int[] {Canvas.LEFT, Canvas.FIRE});
	}

	@Test
	public void paintingAnsweredNoKeepsTheOldTiles() throws Exception {
		home();
		int[] cell = paintACell();
		// "Không"
		keys(new int[] {Canvas.RIGHT, Canvas.FIRE});
		assertEquals(cell[1], World.tileIds[cell[0]]);
	}
	@Test
	public void visitsAFriendPickedFromTheFriendList() throws Exception {
		home();
		Player friend = new Player("banbe");
		// the friend says yes to a friend request: both are friends (-19)
		friend.send(-19, new byte[] {(byte) (GameMidlet.player.layer >> 24), (byte) (GameMidlet.player.layer >> 16),
				(byte) (GameMidlet.player.layer >> 8), (byte) GameMidlet.player.layer, 1});
		leaveHouse();
		// the door of the friend's house zone: the friend list (-18), their zones (-67), "Chọn"
		int zone = friend.id % 3 + 1;
		synchronized (GameScreen.instance) {
			HouseEditor.getInstance().showHomeMenu(zone);
		}
		if (zone == GameMidlet.player.direction) {
			choose("Vào nhà bạn bè");
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == NeighborRegistry.getInstance() && GameScreen.activeDialog == null;
			}
		}));
		keys(new int[] {Canvas.FIRE});
		final int friendId = friend.id;
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				return GameScreen.currentScene == HouseEditor.instance
						&& number(HouseEditor.instance, "ownerId") == friendId;
			}
		}));
		leaveHouse();
	}
	@Test
	public void anInvitationLeadsIntoTheHostsHouse() throws Exception {
		// out to the hub ("Thoát"), then the city map (place 1)
		home();
		soft(-6);
		choose("Thoát");
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == Images.getInstance() && GameScreen.activeDialog == null;
			}
		}));
		keys(new int[] {Canvas.RIGHT, Canvas.RIGHT, Canvas.FIRE});
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return World.currentLevel == 13 && GameScreen.activeDialog == null;
			}
		}));
		// the host stands in the same area and invites (-68 0)
		Player host = new Player("moikhach");
		host.send(50, new byte[] {13, 0, 0, 72, 0, 96});
		final int hostId = host.id;
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return World.findUnit(hostId) != null;
			}
		}));
		int me = GameMidlet.player.layer;
		host.send(-68, new byte[] {0, (byte) (me >> 24), (byte) (me >> 16), (byte) (me >> 8), (byte) me});
		waitForDialog("Bạn được moikhach mời về nhà. Bạn có muốn đi không ?");
		// "Có": the answer (-68 1), state 11, the house header (-67) and the host's house (-65)
		keys(new int[] {Canvas.FIRE});
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				return GameScreen.currentScene == HouseEditor.instance
						&& number(HouseEditor.instance, "ownerId") == hostId;
			}
		}));
		leaveHouse();
	}
}

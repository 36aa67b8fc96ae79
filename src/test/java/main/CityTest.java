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

import unnamed.AreaSelectScreen;
import unnamed.BusAnimation;
import unnamed.ChatScreen;
import unnamed.CityScreen;
import unnamed.Dialog;
import unnamed.EffectRef;
import unnamed.FlyingEffect;
import unnamed.NeighborRegistry;
import unnamed.NetworkSender;
import unnamed.ScrollTextBox;
import unnamed.ShopGridScreen;
import unnamed.Unit;
import unnamed.World;

public class CityTest extends GameTest {
	private static boolean inPark;

	/** Once per VM: a new player goes from the hub (key 4, "Chọn") into an area of the park. */
	private static synchronized void enterPark() throws Exception {
		if (!inPark) {
			enterPlace("chi", new int[] {Canvas.LEFT}, 11);
			inPark = true;
		}
	}

	/** From the hub: moves to a place with the keys, "Chọn" enters an area of that map. */
	protected static void enterPlace(String name, int[] keys, final int map) throws Exception {
		enterHub(name);
		for (int i = 0; i < keys.length; i++) {
			press(keys[i]);
			Thread.sleep(150);
		}
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == CityScreen.getInstance() && World.currentLevel == map;
			}
		}));
	}

	@Test
	public void anotherPlayerJoinsMovesTalksAndLeaves() throws Exception {
		enterPark();
		assertEquals(0, CityScreen.zoneType);
		final Peer peer = new Peer("dung");
		assertEquals(11, peer.enter(11));
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return World.findUnit(peer.id) != null;
			}
		}));
		final Unit other = World.findUnit(peer.id);
		peer.move(150, 100);
		peer.data.writeUTF("xin chào");
		peer.send(55);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return other.targetX == 150 && other.effect != null;
			}
		}));
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return !BusAnimation.active && GameMidlet.player.state != -1 && !GameMidlet.player.frozen
						&& GameMidlet.player.actionState == 0;
			}
		}));
		press(Canvas.RIGHT);
		assertEquals(GameMidlet.player.layer, peer.read(54).readInt());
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
		final Peer peer = nearPeer("giang");
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.menuScene.active;
			}
		}));
		GameScreen.menuScene.selectedIndex = 5;
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == ShopGridScreen.instance;
			}
		}));
		frame();
		GameScreen.instance.leyPressed(-7);
		GameScreen.instance.leyReleased(-7);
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
		peer.send(-21);
		final ScrollTextBox[] box = new ScrollTextBox[1];
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				for (int i = 0; box[0] == null && i < 20; i++) {
					try {
						ScrollTextBox chat = ChatScreen.getInstance().getChat(i);
						if (chat.title.equals("Kết bạn")) {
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
		DataInputStream answer = peer.read(-19);
		assertEquals(GameMidlet.player.layer, answer.readInt());
		answer.readUTF();
		assertTrue(answer.readBoolean());
		synchronized (GameScreen.instance) {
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
		DataInputStream got = peer.read(-6);
		assertEquals(GameMidlet.player.layer, got.readInt());
		got.readUTF();
		assertEquals("chào bạn", got.readUTF());
		peer.data.writeInt(GameMidlet.player.layer);
		peer.data.writeUTF("chào");
		peer.send(-6);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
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
	}

	@Test
	public void anInvitationHomeAsksThePlayer() throws Exception {
		enterPark();
		final Peer peer = new Peer("minh");
		peer.enter(11);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return World.findUnit(peer.id) != null;
			}
		}));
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
		final short item = ((EffectRef) GameMidlet.player.effects.elementAt(0)).itemId;
		synchronized (GameScreen.instance) {
			Dialog.getInstance().removeItem(item, 0);
		}
		final FlyingEffect[] drop = new FlyingEffect[1];
		assertTrue(waitFor(new Check() {
			public boolean holds() {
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
	public void areaSignShowsTheGridAndChoosesAnArea() throws Exception {
		enterPark();
		synchronized (GameScreen.instance) {
			NetworkSender.getInstance().sendPosition(13, -1);
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return World.currentLevel == 13 && GameScreen.currentScene == CityScreen.getInstance();
			}
		}));
		synchronized (GameScreen.instance) {
			assertTrue(GameScreen.hud.onTileTapped(5 * World.tileSize + 5, 3 * World.tileSize + 5));
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == AreaSelectScreen.getInstance();
			}
		}));
		press(Canvas.RIGHT);
		Thread.sleep(150);
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return CityScreen.zoneType == 1 && GameScreen.currentScene == CityScreen.getInstance();
			}
		}));
		synchronized (GameScreen.instance) {
			NetworkSender.getInstance().sendPosition(11, 0);
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return World.currentLevel == 11 && CityScreen.zoneType == 0;
			}
		}));
	}

	@Test
	public void ownProfileShowsTheWornItems() throws Exception {
		enterPark();
		synchronized (GameScreen.instance) {
			Dialog.getInstance().showMenu(GameMidlet.player.layer);
		}
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == ShopGridScreen.instance && GameMidlet.localItems != null
						&& GameMidlet.localItems.size() == GameMidlet.player.effects.size();
			}
		}));
		GameScreen.instance.leyPressed(-7);
		GameScreen.instance.leyReleased(-7);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == CityScreen.getInstance();
			}
		}));
	}

	private static final Vector peers = new Vector();

	/** A new player in the park area next to this one, which targets it; earlier ones walk off. */
	private static Peer nearPeer(String name) throws Exception {
		enterPark();
		for (int i = 0; i < peers.size(); i++) {
			((Peer) peers.elementAt(i)).move(GameMidlet.player.mapX > 216 ? 12 : 420, GameMidlet.player.mapY);
		}
		final Peer peer = new Peer(name);
		peers.addElement(peer);
		peer.enter(11);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return World.findUnit(peer.id) != null;
			}
		}));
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
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream data = new DataOutputStream(bytes);
		final DataInputStream in;
		final DataOutputStream out;
		byte[] key;
		int readPos;
		int writePos;
		final int id;

		Peer(String name) throws IOException {
			Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.port);
			socket.setSoTimeout(10000);
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
			send(-27);
			in.readByte();
			in.readShort();
			byte[] sent = new byte[in.readByte()];
			in.readFully(sent);
			for (int k = 0; k < sent.length - 1; k++) {
				sent[k + 1] ^= sent[k];
			}
			key = sent;
			data.writeUTF(name);
			data.writeUTF("123");
			send(-4);
			id = read(-4).readInt();
			data.writeByte(1);
			data.writeByte(2);
			data.writeShort(1);
			data.writeShort(4);
			send(-35);
			read(-35);
		}

		/** 50 into the first area of the map with room; returns the map of the reply. */
		byte enter(int map) throws IOException {
			data.writeByte(map);
			data.writeByte(-1);
			data.writeInt(0);
			send(50);
			return read(50).readByte();
		}

		void move(int x, int y) throws IOException {
			data.writeShort(x);
			data.writeShort(y);
			data.writeByte(0);
			send(54);
		}

		private int crypt(int value, boolean reading) {
			return key == null ? value : key[reading ? readPos++ % key.length : writePos++ % key.length] ^ value;
		}

		void send(int type) throws IOException {
			byte[] payload = bytes.toByteArray();
			bytes.reset();
			out.writeByte(crypt(type, false));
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
				byte[] payload = new byte[(crypt(in.readByte(), true) & 255) << 8 | crypt(in.readByte(), true) & 255];
				in.readFully(payload);
				for (int i = 0; i < payload.length; i++) {
					payload[i] = (byte) crypt(payload[i], true);
				}
				if (got == type) {
					return new DataInputStream(new ByteArrayInputStream(payload));
				}
			}
		}
	}
}

package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * The stand-in's answers to the fishing requests (issue 10): sitting at a
 * fishing spot (86), casting (82), the bite with its keys (91), the pull (84),
 * the end of a catch (85) and the fisher's record (88). One object per
 * connected client holds the spot it sits at and the bite it waits for. The
 * image of each key of a bite is a plain arrow (keys 4, 2, 6, 8 give the
 * directions 1 to 4 that the pull sends); a player who sits down
 * without a rod gets one lent, since the client draws every line from it.
 */
class FishingArea extends Area {
	/** The rod (an item of category 70) lent at the spot, and the fish that bites. */
	static final short ROD = 6;
	static final short FISH = 7;
	/** Keys of a bite, milliseconds before a bite and allowed for each key. */
	static final int KEYS = 3;
	static final int BITE_DELAY = 4000;
	static final short KEY_TIME = 3000;
	/** account id -> Integer count of the fish it caught */
	static final Hashtable caught = new Hashtable();
	static final Timer timer = new Timer(true);
	static final Random random = new Random();
	/** The map, area and place of the spot the player sits at (map -1: none). */
	byte map = -1;
	byte area;
	short x;
	short y;
	/** The keys the waiting bite asks for (1 left, 2 up, 3 right, 4 down), and the pull's result. */
	byte[] keys;
	short result = -1;
	TimerTask bite;

	FishingArea(Requests requests) {
		super(requests);
	}

	boolean handle(byte type, DataInputStream in) throws IOException {
		switch (type) {
		case 86:
			sit();
			return true;
		case 82:
			if (sitting()) {
				cast();
			}
			return true;
		case 84:
			in.readBoolean();
			byte[] pressed = new byte[in.readByte()];
			in.readFully(pressed);
			pull(pressed);
			return true;
		case 85:
			finish();
			return true;
		default:
			return false;
		}
	}

	/** 86: the spot where the player stands, unless another player fishes there; lends a rod. */
	private void sit() {
		final CityArea city = CityArea.city(requests);
		Vector others = city.neighbours(false);
		for (int i = 0; i < others.size(); i++) {
			FishingArea other = fishing(((CityArea) others.elementAt(i)).requests);
			if (other.sitting() && other.x == city.x && other.y == city.y) {
				send(86, new GameServer.Body() {
					public void write(DataOutputStream out) throws IOException {
						out.writeBoolean(false);
						out.writeUTF("Chỗ này đã có người câu.");
					}
				});
				return;
			}
		}
		if (!wears(ROD)) {
			city.wear(ROD, true);
			city.showItem(ROD, true);
		}
		map = city.map;
		area = city.area;
		x = city.x;
		y = city.y;
		send(86, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeBoolean(true);
			}
		});
	}

	/** 82 to the area: the line goes out; a fish bites a moment later (91). */
	private synchronized void cast() {
		cancel();
		result = -1;
		toArea(82, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(requests.account.id);
			}
		});
		bite = new TimerTask() {
			public void run() {
				bite(this);
			}
		};
		timer.schedule(bite, BITE_DELAY);
	}

	/** 91 to the area: the fish that bites and one image for each key the pull asks for. */
	private synchronized void bite(TimerTask task) {
		if (bite != task || !sitting()) {
			return;
		}
		bite = null;
		keys = new byte[KEYS];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = (byte) (1 + random.nextInt(4));
		}
		toArea(91, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(requests.account.id);
				out.writeShort(FISH);
				out.writeShort(KEY_TIME);
				out.writeByte(KEYS);
				for (int i = 0; i < KEYS; i++) {
					byte[] image = arrowPng(keys[i]);
					out.writeShort(image.length);
					out.write(image);
				}
			}
		});
	}

	/** A 16x16 white arrow for a key's direction: 1 left, 2 up, 3 right, 4 down. */
	static byte[] arrowPng(byte direction) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.rotate(Math.PI / 2 * (direction - 2), 8, 8);
		g.fillPolygon(new int[] {8, 15, 1}, new int[] {1, 15, 15}, 3);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}

	/** 84 to the area: the fish when the keys are the bite's, else -1 (it got away). */
	private synchronized void pull(byte[] pressed) {
		result = Arrays.equals(keys, pressed) ? FISH : -1;
		keys = null;
		if (result > 0) {
			synchronized (caught) {
				caught.put(new Integer(requests.account.id), new Integer(count() + 1));
			}
		}
		toArea(84, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(requests.account.id);
				out.writeShort(result);
			}
		});
	}

	/** 85 to the area: the line is in; after a catch the fisher gets his record (88). */
	private synchronized void finish() {
		cancel();
		toArea(85, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(requests.account.id);
			}
		});
		if (result > 0) {
			final int count = count();
			send(88, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeInt(requests.account.id);
					out.writeByte(1 + count / 10);
					out.writeByte(count % 10 * 10);
					out.writeInt(count);
					out.writeShort(FISH);
				}
			});
		}
		result = -1;
	}

	private void cancel() {
		if (bite != null) {
			bite.cancel();
			bite = null;
		}
		keys = null;
	}

	/** True while the player stands where it sat down (moving or leaving the map ends it). */
	boolean sitting() {
		CityArea city = CityArea.city(requests);
		return map != -1 && city.map == map && city.area == area && city.x == x && city.y == y;
	}

	private boolean wears(short item) {
		short[] parts = requests.account.parts;
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] == item) {
				return true;
			}
		}
		return false;
	}

	private int count() {
		Integer count = (Integer) caught.get(new Integer(requests.account.id));
		return count == null ? 0 : count.intValue();
	}

	private void toArea(int type, GameServer.Body body) {
		CityArea.city(requests).toArea(type, true, body);
	}

	static FishingArea fishing(Requests player) {
		for (int i = 0; i < player.areas.length; i++) {
			if (player.areas[i] instanceof FishingArea) {
				return (FishingArea) player.areas[i];
			}
		}
		return null;
	}
}

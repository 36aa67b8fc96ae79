package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Makes the blank placeholder art that the client loads and the first commit
 * lacks: the .av archives in ResourceArchive's layout, each a set of blank
 * images of the sizes the code cuts them into, and the splash logo. Run once
 * from the project folder, after a build:
 * java -cp target/classes standin.ArchiveMaker src/main/resources
 */
public class ArchiveMaker {
	static final byte[] KEY = {'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R'};

	public static void main(String[] args) throws IOException {
		String dir = (args.length > 0 ? args[0] : "src/main/resources") + "/s1";
		// name size [colour]; a sheet is as many frames as the code draws
		write(dir + "/main.av", images("up 13x11, ct 160x80, c 16x16, cB 16x16, ar 9x6, ara 9x6"));
		write(dir + "/effect.av", images("round 80x8, arrowup 9x6, ar2 8x6, busy 128x16, flD 14x4, tp 8x8,"
				+ " cmd 144x96, subIcon 16x16, focusIcon 16x16, cucphao 8x8, ca 28x14, hand 16x16, cl0 40x20,"
				+ " cl1 40x20, k 280x40, sIc 16x16, b_p 16x16, den 16x16, s0 16x8, focus 42x15, arF 9x6,"
				+ " icon 34x19, bar 58x10, dauhoathi 36x9, s1 20x8, s2 20x8, arW 6x11, tb 16x19, mail 12x10"));
		write(dir + "/home.av", images("buyLand 24x24, bus 48x32, 1 48x48, 2 48x48, 3 48x48, 4 48x48, 5 48x48,"
				+ " 6 48x48, 7 48x48, 8 48x48, 9 48x48, 10 48x48, 11 48x48, 12 48x48, 13 48x48,"
				+ " 16 40x12, 17 40x12, 18 40x12, 19 40x12, 20 40x12, 21 40x12"));
		write(dir + "/farm.av", images("coin 10x10, w 12x12, g 12x12, cut 240x24, vp 32x16, wg 26x9, iB 18x13,"
				+ " m 81x17, tc 26x13"));
		write(dir + "/img.av", images("p 6x6, p1 154x44, p3 84x24, s1 26x26, s3 13x13"));
		write(dir + "/ongame.av", images("crs0 12x12, crs1 12x12, cr0 16x16, cr1 16x16, room 16x16, stat 80x16,"
				+ " lock 12x12, wood 64x24 8b5a2b, play 18x18, ban0 192x192, ban1 192x192, ready 16x16,"
				+ " owner 16x16, star 12x12"));
		write(dir + "/card.av", images("c0 10x10, c1 10x10, c2 10x10, c3 10x10, c4 8x8, c5 8x8, c6 8x8, c7 8x8,"
				+ " c8 24x32, c9 24x32, c10 24x32, c11 16x16, c12 27x36, c13 10x10, f 104x9, g 104x9,"
				+ " cb 54x72 ffffff, cb1 54x72 ffffe0, cb2 54x72 ffffff"));
		write(dir + "/bg.av", images("0 96x59, 1 96x59, 00 96x27, 01 96x27, 10 96x27, 11 96x27, 20 96x27,"
				+ " 21 96x27, 30 96x27, 31 96x27"));
		write(dir + "/dialLucky.av", images("c 20x20, sq 64x62, q 20x20, st 55x11, cb 20x20"));
		write(dir + "/lg.png", png("64x32", null));
	}

	static Vector images(String list) throws IOException {
		Vector entries = new Vector();
		String[] items = list.split(", *");
		for (int i = 0; i < items.length; i++) {
			String[] parts = items[i].split(" ");
			entries.addElement(new Object[] {parts[0] + ".png", png(parts[1], parts.length > 2 ? parts[2] : null)});
		}
		return entries;
	}

	/** A fully transparent image, or one of a single plain colour. */
	static byte[] png(String size, String colour) throws IOException {
		String[] wh = size.split("x");
		BufferedImage image = new BufferedImage(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]),
				BufferedImage.TYPE_INT_ARGB);
		if (colour != null) {
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(Integer.parseInt(colour, 16)));
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.dispose();
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}

	/**
	 * ResourceArchive's layout: count; per entry the name length, the name XOR the key and the
	 * size; then all data XOR the key, its index running over the whole data.
	 */
	static void write(String path, Vector entries) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		head.write(entries.size());
		for (int i = 0; i < entries.size(); i++) {
			Object[] entry = (Object[]) entries.elementAt(i);
			byte[] name = ((String) entry[0]).getBytes("UTF-8");
			byte[] body = (byte[]) entry[1];
			head.write(name.length);
			for (int j = 0; j < name.length; j++) {
				head.write(name[j] ^ KEY[j % KEY.length]);
			}
			head.write(body.length >> 8);
			head.write(body.length);
			data.write(body);
		}
		byte[] all = data.toByteArray();
		for (int i = 0; i < all.length; i++) {
			all[i] ^= KEY[i % KEY.length];
		}
		head.write(all);
		write(path, head.toByteArray());
	}

	static void write(String path, byte[] bytes) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream stream = new FileOutputStream(file);
		stream.write(bytes);
		stream.close();
	}
}

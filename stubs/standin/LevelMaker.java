package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Makes the placeholder level maps and map data, not the game's own: the
 * level archive /a.clazz (one entry per level id, tile ids row by row, read
 * by World.openLevelStream), the hub map /s1/citiMap (Images) and the blank
 * tile sheet /s1/data/h0, h1 and data (World.loadLevel joins h0 or h1 with
 * data into one PNG). Each map is a plain floor with one tile of each kind
 * that its level's jobs need. Run once from the project folder, after a
 * build: java -cp target/classes standin.LevelMaker src/main/resources
 */
public class LevelMaker {
	/** ResourceArchive's key as it stands. */
	static final byte[] KEY = "PLACEHOLDER".getBytes();

	/** Cells as {column, row, tile id}: the id markers that World.parseMap reads. */
	static final int[][] CITY = {{3, 5, 127}, {5, 3, 98}, {8, 3, 147}, {12, 0, 141}, {1, 0, 116}};
	static final int[][] PARK = {{3, 5, 127}, {6, 3, 20}, {9, 3, 85}, {12, 0, 152}};
	static final int[][] FISHING = {{3, 5, 127}, {7, 3, 97}, {7, 6, 97}, {8, 0, 100}, {8, 1, 100},
			{8, 2, 100}, {8, 3, 100}, {8, 4, 100}, {8, 5, 100}, {8, 6, 100}, {8, 7, 100}};
	static final int[][] SHOPPING = {{3, 4, 127}, {1, 0, 115}, {4, 0, 135}, {7, 0, 136}, {10, 0, 148},
			{13, 0, 149}, {16, 0, 150}, {19, 0, 138}, {21, 0, 139}};
	static final int[][] HALL = {{1, 8, 133}, {4, 5, 147}, {6, 2, 98}, {9, 2, 69}, {11, 2, 69},
			{13, 2, 69}, {15, 2, 69}};
	static final int[][] GAMES = {{3, 3, 127}, {6, 0, 166}, {10, 0, 117}};
	static final int[][] HOUSES = {{3, 4, 127}, {4, 0, 163}, {8, 0, 164}, {12, 0, 165}};
	static final int[][] VILLAGE = {{3, 4, 127}, {5, 0, 129}, {9, 0, 132}, {13, 0, 116}, {7, 4, 140},
			{11, 4, 147}};
	static final int[][] FARM = {{0, 2, 170}, {1, 1, 143}, {0, 6, 145}, {5, 0, 131}, {4, 2, 130},
			{11, 2, 130}, {4, 5, 130}, {11, 5, 130}, {14, 1, 146}, {10, 1, 144}, {12, 1, 110},
			{18, 1, 171}, {21, 0, 137}, {16, 0, 128}};
	static final int[][] SHOP = {{1, 8, 133}, {5, 3, 63}};
	static final int[][] TABLE = {{3, 1, 102}, {6, 1, 102}, {3, 3, 102}, {6, 3, 102}};

	public static void main(String[] args) throws IOException {
		File out = new File(args.length > 0 ? args[0] : "src/main/resources");
		ByteArrayOutputStream archive = new ByteArrayOutputStream();
		// level ids (zone index + 1), their width and height (World.loadLevel's table), cells
		String[] ids = {"10", "11", "12", "13", "14", "18", "22", "25", "26", "58", "59", "60", "61", "62", "63", "64", "65"};
		int[][] sizes = {{24, 7}, {18, 11}, {16, 8}, {16, 8}, {16, 8}, {16, 6}, {16, 7}, {24, 8}, {16, 7},
				{10, 11}, {10, 11}, {10, 11}, {10, 5}, {10, 5}, {10, 11}, {10, 11}, {10, 11}};
		int[][][] cells = {SHOPPING, HALL, PARK, FISHING, CITY, GAMES, HOUSES, FARM, VILLAGE,
				SHOP, SHOP, SHOP, TABLE, TABLE, SHOP, SHOP, SHOP};
		byte[][] data = new byte[ids.length][];
		for (int i = 0; i < ids.length; i++) {
			data[i] = map(sizes[i][0], sizes[i][1], cells[i]);
		}
		DataOutputStream head = new DataOutputStream(archive);
		head.writeByte(ids.length);
		for (int i = 0; i < ids.length; i++) {
			byte[] name = ids[i].getBytes();
			head.writeByte(name.length);
			head.write(xor(name));
			head.writeShort(data[i].length);
		}
		ByteArrayOutputStream blob = new ByteArrayOutputStream();
		for (int i = 0; i < ids.length; i++) {
			blob.write(data[i]);
		}
		head.write(xor(blob.toByteArray()));
		write(new File(out, "a.clazz"), archive.toByteArray());

		// hub map: 24 x 24 frames of the "ct" sheet; '1' marks the 7 places,
		// numbered in reading order as Images and RoomJoinAction count them
		byte[] citi = new byte[24 * 24];
		int[][] places = {{4, 3}, {18, 4}, {11, 6}, {5, 10}, {18, 12}, {11, 14}, {17, 19}};
		for (int i = 0; i < places.length; i++) {
			citi[places[i][1] * 24 + places[i][0]] = '1';
		}
		write(new File(out, "s1/citiMap"), citi);

		// tile sheet: one column of 172 blank 24 x 24 frames (every id a map
		// may hold), one colour; h0 and h1 hold the day and night palettes
		int width = 24;
		int height = 24 * 172;
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		header.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(width);
		d.writeInt(height);
		d.write(new byte[]{1, 3, 0, 0, 0});
		chunk(header, "IHDR", ihdr.toByteArray());
		byte[] top = header.toByteArray();
		int[] colours = {0x8cb464, 0x3c5032};
		for (int phase = 0; phase < 2; phase++) {
			ByteArrayOutputStream h = new ByteArrayOutputStream();
			h.write(top);
			int c = colours[phase];
			chunk(h, "PLTE", new byte[]{(byte) (c >> 16), (byte) (c >> 8), (byte) c});
			write(new File(out, "s1/data/h" + phase), h.toByteArray());
		}
		Deflater deflater = new Deflater();
		deflater.setInput(new byte[height * (1 + (width + 7) / 8)]);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		while (!deflater.finished()) {
			z.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream rest = new ByteArrayOutputStream();
		chunk(rest, "IDAT", z.toByteArray());
		chunk(rest, "IEND", new byte[0]);
		write(new File(out, "s1/data/data"), rest.toByteArray());
	}

	/** A floor of id 0 with the given cells set, row by row. */
	static byte[] map(int width, int height, int[][] cells) {
		byte[] tiles = new byte[width * height];
		for (int i = 0; i < cells.length; i++) {
			tiles[cells[i][1] * width + cells[i][0]] = (byte) cells[i][2];
		}
		return tiles;
	}

	static byte[] xor(byte[] bytes) {
		byte[] result = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			result[i] = (byte) (bytes[i] ^ KEY[i % KEY.length]);
		}
		return result;
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(body.length);
		d.write(type.getBytes());
		d.write(body);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes());
		crc.update(body);
		d.writeInt((int) crc.getValue());
	}

	static void write(File file, byte[] bytes) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
	}
}

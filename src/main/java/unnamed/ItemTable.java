package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import main.GameScreen;

/**
 * The data tables that the server sends after login (furniture, items and
 * avatar parts, atlas frames, buffs, placed items, missions, sprite sets, tile
 * maps), the item images that arrive one by one, and the RMS cache.
 */
public final class ItemTable {
	/** Furniture definitions (ItemDef), reply -40. */
	public static Vector items;
	/** Items and avatar parts (ItemDef2) by id, reply -16. */
	public static ItemDef2[] entries;
	/** Atlas frames by index, reply -15. */
	public static Frame[] frames;
	/** Buff, reply -37. */
	public static Vector buffs;
	/** PlacedItem, reply -41. */
	public static Vector placedItems;
	/** Mission, reply -42. */
	public static Vector missions;
	/** SpriteSet, reply -84. */
	public static Vector spriteSets;
	/** Item images by "id", reply -80. */
	public static Hashtable images;
	/** Move(0, 0, id) of each image received. */
	public static Vector imageIds;
	/** "id" of the images asked for and not yet received. */
	public static Vector pendingIds;
	private static Hashtable sheets;
	public static TileMap tileMap;
	public static Vector tileGroup;
	public static short[] groupValues;
	/** The map group that was loaded, -1 until the server sent it. */
	public static int currentFarmId;

	static {
		Static.regClass(44);
		cinitclone();
	}

	public static void cinitclone() {
		items = new Vector();
		entries = new ItemDef2[0];
		frames = new Frame[0];
		buffs = new Vector();
		placedItems = new Vector();
		missions = null;
		spriteSets = new Vector();
		images = new Hashtable();
		imageIds = new Vector();
		pendingIds = new Vector();
		sheets = new Hashtable();
		currentFarmId = -1;
	}

	public static void clears() {
		items = null;
		entries = null;
		frames = null;
		buffs = null;
		placedItems = null;
		missions = null;
		spriteSets = null;
		images = null;
		imageIds = null;
		pendingIds = null;
		sheets = null;
		tileMap = null;
		tileGroup = null;
	}

	/** The tables of another city's server are loaded again. */
	public static void reload() {
		cinitclone();
	}

	public static void setItemDefs(Vector defs) {
		items = defs;
		GameScreen.closeDialog();
		PacketSender2.getInstance().sendOp41();
	}

	public static void setItemDef2s(ItemDef2[] defs) {
		entries = defs;
		GameScreen.closeDialog();
		PacketSender2.getInstance().sendOp15();
	}

	public static void setFrames(Frame[] table) {
		frames = table;
		GameScreen.closeDialog();
		PacketSender2.getInstance().sendOp37();
	}

	public static void setBuffs(Vector list) {
		buffs = list;
		GameScreen.closeDialog();
		PacketSender2.getInstance().sendOp40();
	}

	public static void setPlacedItems(Vector list) {
		placedItems = list;
		Images.getInstance().enter();
	}

	public static void setItemList(Vector list) {
		missions = list;
	}

	public static void setTileMap(TileMap map) {
		tileMap = map;
		GameScreen.closeDialog();
	}

	/**
	 * The map group arrives once after login; then the tables are asked for
	 * one after the other (-16, -15, -37, -40, -41), and the hub is loaded.
	 */
	public static void setTileMapGroup(Vector tiles, short group, short flag,
			short x1, short x2, short y2) {
		tileGroup = tiles;
		groupValues = new short[] {group, flag, x1, x2, y2};
		currentFarmId = group;
		PacketSender2.getInstance().sendOp16();
	}

	public static ItemDef2 getItem(int id) {
		if (entries == null || id < 0 || id >= entries.length) {
			return null;
		}
		return entries[id];
	}

	public static AnimatedSprite getSprite(int id) {
		return (AnimatedSprite) getItem(id);
	}

	/** The furniture definition with this id. */
	public static ItemDef getDef(int id) {
		for (int i = 0; i < items.size(); i++) {
			ItemDef def = (ItemDef) items.elementAt(i);
			if (def.id == id) {
				return def;
			}
		}
		return null;
	}

	public static Frame getFrame(int index) {
		return frames[index];
	}

	public static void drawFrame(Graphics g, int index, int x, int y, int anchor) {
		frames[index].draw(g, x, y, 0, anchor);
	}

	/** The worn item (of effects) in this category. */
	public static EffectRef findEffect(int category, Vector effects) {
		for (int i = 0; i < effects.size(); i++) {
			EffectRef ref = (EffectRef) effects.elementAt(i);
			ItemDef2 def = getItem(ref.itemId);
			if (def != null && def.category == category) {
				return ref;
			}
		}
		return null;
	}

	/** The definition of the worn item in this category. */
	public static AnimatedSprite findEffectSprite(Vector effects, int category) {
		EffectRef ref = findEffect(category, effects);
		return ref == null ? null : getSprite(ref.itemId);
	}

	public static EffectRef findEffectRefByItem(Vector effects, int itemId) {
		for (int i = 0; i < effects.size(); i++) {
			EffectRef ref = (EffectRef) effects.elementAt(i);
			if (ref.itemId == itemId) {
				return ref;
			}
		}
		return null;
	}

	/** Hair and face belong to the body: they are never taken off or stored. */
	public static boolean isFixedCategory(int category) {
		return category == 50 || category == 30;
	}

	/** The name of the item that this one is a kind of. */
	public static String getNameOf(ItemDef2 item) {
		ItemDef2 parent = getItem(item.type);
		return parent == null ? item.name : parent.name;
	}

	/** How long the item lasts ("Hạn dùng: "), as the shop entries show it: the hours of its avatar part. */
	public static String describe(ItemDef2 item) {
		return String.valueOf(((AnimatedSprite) (item.type >= 0 ? entries[item.type] : item)).hours);
	}

	public static SpriteSet getSpriteSet(int id) {
		for (int i = 0; i < spriteSets.size(); i++) {
			SpriteSet set = (SpriteSet) spriteSets.elementAt(i);
			if (set.id == id) {
				return set;
			}
		}
		return null;
	}

	/** The image with this id; asks the server for it (-80) the first time. */
	public static Image getImage(int id) {
		String key = String.valueOf(id);
		Image image = (Image) images.get(key);
		if (image == null && !pendingIds.contains(key)) {
			pendingIds.addElement(key);
			PacketSender2.getInstance().sendOp80((short) id);
		}
		return image;
	}

	public static void drawItem(Graphics g, int id, int x, int y, int anchor) {
		Image image = getImage(id);
		if (image != null) {
			g.drawImage(image, x, y, anchor);
		}
	}

	/** The image with this id cut into frames as a sheet, once it has arrived. */
	public static SpriteSheet getSheet(int id) {
		SpriteSheet sheet = (SpriteSheet) sheets.get(String.valueOf(id));
		Image image;
		if (sheet == null && (image = getImage(id)) != null) {
			sheet = new SpriteSheet(image, image.getWidth(), image.getHeight());
			sheets.put(String.valueOf(id), sheet);
		}
		return sheet;
	}

	/** A record of the RMS cache, or null. */
	public static DataInputStream openRecord(String name) {
		byte[] data = MathUtil.loadRecord(name);
		return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
	}

	/** Deletes the farm and house caches; the settings stay. */
	public static void clearCache() {
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].indexOf("Farm") >= 0 || names[i].indexOf("TileMap") >= 0) {
				try {
					RecordStore.deleteRecordStore(names[i]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}

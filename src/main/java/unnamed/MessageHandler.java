/*
 * Decodes server packets that carry item, buff, frame and tile map tables, and passes each
 * finished table to ItemTable. One instance is created at class init, and install registers it
 * with PacketHandler. Each case reads fields from p.inData in a fixed order, so the order must
 * match the sender's layout. Unknown types are ignored. An exception, such as a truncated stream,
 * is printed, and that table is dropped because each setter runs only after the whole loop.
 */
package unnamed;

import java.util.Vector;

public final class MessageHandler implements PacketListener {
	private static MessageHandler instance;

	static { Static.regClass(52); cinitclone(); }
	public static void cinitclone()
	{ instance = new MessageHandler(); }

	public static void install() {
		// Replaces any listener set earlier.
		PacketHandler.getInstance().screen = instance;
	}

	public final void handlePacket(Packet p) {
		try {
			switch (p.type) {
			case -40: {
				// Count, then per item: id, name, description, two prices, two offset bytes,
				// duration, frame index, type and a list of footprint byte pairs.
				short n = p.inData.readShort();
				Vector defs = new Vector();

				for (int i = 0; i < n; ++i) {
					ItemDef itemDef = new ItemDef();
					itemDef.id = p.inData.readShort();
					itemDef.name = p.inData.readUTF();
					itemDef.description = p.inData.readUTF();
					itemDef.priceGold = p.inData.readShort();
					itemDef.priceCoin = p.inData.readShort();
					itemDef.offsetX = p.inData.readByte();
					itemDef.offsetY = p.inData.readByte();
					itemDef.duration = p.inData.readShort();
					// 32767 becomes -1, and other values are multiplied by 1000, so 30 becomes
					// 30000.
					if (itemDef.duration == 32767) {
						itemDef.duration = -1;
					}

					if (itemDef.duration > -1) {
						itemDef.duration *= 1000;
					}

					itemDef.frameIndex = p.inData.readShort();
					itemDef.type = p.inData.readByte();
					itemDef.footprint = new Vector();
					byte size = p.inData.readByte();

					for (byte f = 0; f < size; ++f) {
						final Move pos = new Move();
						pos.x = p.inData.readByte();
						pos.y = p.inData.readByte();
						itemDef.footprint.addElement(pos);
					}

					defs.addElement(itemDef);
				}

				ItemTable.setItemDefs(defs);
				return;
			}
			case -41: {
				// Each placed item is read as depth, sprite id, alpha and two map bytes.
				Vector obj = new Vector();
				short nItems = p.inData.readShort();

				for (int i = 0; i < nItems; ++i) {
					final PlacedItem pi = new PlacedItem();
					pi.depth = p.inData.readShort();
					pi.spriteId = p.inData.readShort();
					pi.alpha = p.inData.readByte();
					pi.mapX = p.inData.readByte();
					pi.mapY = p.inData.readByte();
					obj.addElement(pi);
				}

				ItemTable.setPlacedItems(obj);
				return;
			}
			case -37: {
				int count = p.inData.readShort();
				Vector buffs = new Vector();

				for (int i = 0; i < count; ++i) {
					final Buff b = new Buff();
					b.itemId = p.inData.readShort();
					b.name = p.inData.readUTF();
					b.description = p.inData.readUTF();
					// Only values[0] of each buff is filled from the packet.
					b.values[0] = p.inData.readInt();
					b.kind = p.inData.readByte();
					b.power = p.inData.readShort();
					buffs.addElement(b);
				}
				ItemTable.setBuffs(buffs);
				return;
			}
			case -16: {
				int count = p.inData.readShort();
				Vector items = new Vector();
				// Tracks the largest id so the lookup array can be indexed directly by id.
				short maxId = 0;

				for (int i = 0; i < count; ++i) {
					short itemId = p.inData.readShort();
					if (itemId > maxId) {
						maxId = itemId;
					}
					int value0 = p.inData.readInt();
					int value1 = p.inData.readShort();
					short type = p.inData.readShort();
					// the type read here decides which subclass follows
					if (type == -2) {
						ItemDef2 simple = new ItemDef2Simple();
						simple.id = itemId;
						simple.values[0] = (value0);
						simple.values[1] = (value1);
						simple.type = (type);
						simple.name = (p.inData.readUTF());
						simple.level = (p.inData.readByte());
						simple.category = p.inData.readShort();
						items.addElement(simple);
					} else if (type == -1) {
						AnimatedSprite frame = new AnimatedSprite();
						frame.id = itemId;
						frame.values[0] = (value0);
						frame.values[1] = (value1);
						// the inherited field, hidden by AnimatedSprite's own type
						((ItemDef2) frame).type = (type);
						frame.name = (p.inData.readUTF());
						frame.level = (p.inData.readByte());
						frame.hours = p.inData.readByte();
						frame.type = p.inData.readByte();
						frame.spriteIndex = p.inData.readByte();
						frame.category = p.inData.readShort();
						// Always 15 entries of frame index and x, y offset.
						frame.frameIndices = new short[15];
						frame.offsetsX = new byte[15];
						frame.offsetsY = new byte[15];

						for (int j = 0; j < 15; ++j) {
							frame.frameIndices[j] = p.inData.readShort();
							frame.offsetsX[j] = p.inData.readByte();
							frame.offsetsY[j] = p.inData.readByte();
						}
						items.addElement(frame);
					} else {
						ObjectSprite frame = new ObjectSprite();
						frame.id = itemId;
						frame.values[0] = (value0);
						frame.values[1] = (value1);
						frame.type = (type);
						frame.frameIndex = p.inData.readShort();
						items.addElement(frame);
					}
				}

				// Sized by the largest id, so ids 3 and 7 give length 8 with the other slots null.
				final ItemDef2[] obj2 = new ItemDef2[maxId + 1];
				for (int i = 0; i < items.size(); ++i) {
					final ItemDef2 frame = (ItemDef2) items.elementAt(i);
					obj2[frame.id] = frame;
				}
				ItemTable.setItemDef2s(obj2);
				return;
			}
			case -15: {
				int nFrames = p.inData.readShort();
				Vector frameList = new Vector();
				short maxFrameIndex = 0;

				for (int i = 0; i < nFrames; ++i) {
					Frame f = new Frame();
					f.index = p.inData.readShort();
					if (f.index > maxFrameIndex) {
						maxFrameIndex = f.index;
					}

					f.srcX = p.inData.readShort();
					// srcY and width are read unsigned, 0 to 255, while height is signed.
					f.srcY = (short) p.inData.readUnsignedByte();
					f.width = (short) p.inData.readUnsignedByte();
					f.height = p.inData.readByte();
					f.imageId = p.inData.readByte();
					frameList.addElement(f);
				}

				// Indexed by each frame's own index, with gaps left null.
				final Frame[] frames = new Frame[maxFrameIndex + 1];
				for (int i = 0; i < frameList.size(); ++i) {
					final Frame frame = (Frame) frameList.elementAt(i);
					frames[frame.index] = frame;
				}
				ItemTable.setFrames(frames);
				return;
			}
			case -14: {
				final TileMap tileMap = new TileMap();
				tileMap.x = p.inData.readShort();
				tileMap.y = p.inData.readShort();
				// The length is unsigned, up to 65535 tile bytes.
				int h = p.inData.readUnsignedShort();
				tileMap.tiles = new byte[h];

				for (int i = 0; i < h; ++i) {
					tileMap.tiles[i] = p.inData.readByte();
				}
				tileMap.extra = -1;
				// The trailing short is optional and extra stays -1 when fewer than 2 bytes
				// remain.
				if (p.inData.available() >= 2) {
					tileMap.extra = p.inData.readShort();
				}
				ItemTable.setTileMap(tileMap);
				return;
			}
			case -11: {
				// Two groups of x, y pairs land in one vector, separated by five shorts, and a
				// final int is read and discarded.
				final Vector tiles = new Vector();
				byte firstCount = p.inData.readByte();
				for (int i = 0; i < firstCount; ++i) {
					TileMap ts = new TileMap();
					ts.x = p.inData.readShort();
					ts.y = p.inData.readShort();
					tiles.addElement(ts);
				}

				short flag0 = p.inData.readShort();
				short flag1 = p.inData.readShort();
				short x1 = p.inData.readShort();
				short x2 = p.inData.readShort();
				short y2 = p.inData.readShort();
				byte secondCount = p.inData.readByte();
				for (int i = 0; i < secondCount; ++i) {
					TileMap ts = new TileMap();
					ts.x = p.inData.readShort();
					ts.y = p.inData.readShort();
					tiles.addElement(ts);
				}
				p.inData.readInt();
				ItemTable.setTileMapGroup(tiles, flag0, flag1, x1, x2, y2);
				return;
			}
			default: {
				break;
			}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void clears() {
		// Afterwards install registers null unless cinitclone runs again.
		instance = null;
	}
}

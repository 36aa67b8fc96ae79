/*
 * Reads house packets and hands the decoded values to HouseEditor, HouseSync or PacketHandler. One
 * instance is created when the class loads, and register makes it the active screen listener.
 * handlePacket switches on the packet type and reads the fields from the packet's data stream in
 * wire order. It builds PlacedItem, Unit and FurnitureSlot objects from them before passing them
 * on. clears nulls the instance, so calling register after clears installs null until cinitclone
 * runs again.
 */
package unnamed;

import java.util.Vector;

import main.GameScreen;

/**
 * Packet dispatcher for house-related commands: password prompt,
 * item placement and removal, tile map data, remote updates, house entry,
 * server prompts and furniture slots.
 * Most logic is delegated to HouseEditor, HouseSync or PacketHandler.
 */
public final class HouseHandler implements PacketListener {
    static {
        Static.regClass(77);
        cinitclone();
    }

    /** Singleton instance. */
    private static HouseHandler instance;

    /**
     * Initializes the singleton instance.
     */
    public static void cinitclone() {
        instance = new HouseHandler();
    }

    /**
     * Registers as the active packet screen handler.
     */
    public static void register() {
        PacketHandler.getInstance().screen = instance;
    }

    /**
     * Dispatches a packet by command code.
     * Commands 76 and 54 share handling, as do 77 and 55.
     * @param pkt the packet to process
     */
    public final void handlePacket(Packet pkt) {
        try {
            switch (pkt.type) {
                case 55:
                    PacketHandler.handleNamedEvent(pkt);
                    break;

                case 76:
                // fall through — same handler
                case 54:
                    PacketHandler.handleRoomUpdate(pkt);
                    break;

                case -75:
                    // The int read here becomes the argument of ConfirmAction3. The prompt is
                    // shown in shopScene and made the active dialog so that it receives input.
                    int lifetime = pkt.inData.readInt();
                    GameScreen.shopScene.show("Đặt mật khẩu", new ConfirmAction3(lifetime), 0);
                    GameScreen.activeDialog = GameScreen.shopScene;
                    break;

                case 77:
                    PacketHandler.handleNamedEvent(pkt);
                    break;

                case -74:
                    PlacedItem item = new PlacedItem();
                    item.spriteId = pkt.inData.readShort();
                    // Positions arrive as cell bytes and are scaled by 24 to map pixels; for
                    // example, byte 3 gives mapX 72.
                    item.mapX = pkt.inData.readByte() * 24;
                    item.mapY = pkt.inData.readByte() * 24;
                    HouseEditor.getInstance().addPlacedItem(item);
                    break;

                case -73:
                    short tileId = pkt.inData.readShort();
                    int dataLen = pkt.inData.readInt();
                    // A negative length, or one larger than the bytes left, drops the packet
                    // before any buffer is allocated.
                    if (dataLen < 0 || dataLen > pkt.inData.available()) {
                        break;
                    }
                    byte[] mapData = new byte[dataLen];
                    pkt.inData.read(mapData);
                    HouseEditor.getInstance().onTileMapReceived(mapData, tileId);
                    break;

                case -67:
                    byte updateSection = pkt.inData.readByte();
                    byte updateAction = -1;
                    short updateUnitId = 0;
                    Vector updateItems = null;

                    // A nonzero section carries a list of units, each an int layer and a byte
                    // direction. Zero carries a single unit id and an action byte. Fields that are
                    // not read keep their defaults (action -1, id 0, items null) when they reach
                    // onRemoteUpdate.
                    if (updateSection != 0) {
                        updateItems = new Vector();
                        short itemCount = pkt.inData.readShort();
                        for (int i = 0; i < itemCount; i++) {
                            Unit unit = new Unit();
                            unit.layer = pkt.inData.readInt();
                            unit.direction = pkt.inData.readByte();
                            updateItems.addElement(unit);
                        }
                    } else {
                        updateUnitId = pkt.inData.readShort();
                        updateAction = pkt.inData.readByte();
                    }

                    HouseEditor.getInstance().onRemoteUpdate(updateSection, updateAction, updateUnitId, updateItems);
                    break;

                case -66:
                    PlacedItem itemToRemove = new PlacedItem();
                    itemToRemove.spriteId = pkt.inData.readShort();
                    // Unlike the add case (-74), these coordinates are passed on as raw bytes
                    // without the 24 scaling.
                    itemToRemove.mapX = pkt.inData.readByte();
                    itemToRemove.mapY = pkt.inData.readByte();
                    HouseEditor.getInstance().removePlacedItem(itemToRemove);
                    break;

                case -65:
                    byte houseType = pkt.inData.readByte();
                    int visitorId = pkt.inData.readInt();
                    short blockCount = pkt.inData.readShort();
                    // The short count sizes the array directly. A negative count throws, and the
                    // catch below drops the rest of the packet. Each block is read as one byte
                    // widened to short.
                    short[] occupiedBlocks = new short[blockCount];
                    for (int i = 0; i < blockCount; i++) {
                        occupiedBlocks[i] = pkt.inData.readByte();
                    }

                    byte requiresPassword = pkt.inData.readByte();
                    Vector furnitureItems = new Vector();
                    short furnitureCount = pkt.inData.readShort();
                    for (int i = 0; i < furnitureCount; i++) {
                        PlacedItem furniture = new PlacedItem();
                        furniture.spriteId = pkt.inData.readShort();
                        furniture.mapX = pkt.inData.readByte() * 24;
                        furniture.mapY = pkt.inData.readByte() * 24;
                        // Each furniture entry is a short sprite id, two cell bytes scaled by 24,
                        // then an alpha byte.
                        furniture.alpha = pkt.inData.readByte();
                        furnitureItems.addElement(furniture);
                    }

                    // PacketHandler.readItems consumes the rest of the packet. HouseSync.sync runs
                    // only after all fields are read and just before enterHouse.
                    Vector nearbyPlayers = PacketHandler.readItems(pkt);
                    HouseSync.sync();
                    HouseEditor.getInstance().enterHouse(houseType, visitorId, occupiedBlocks, requiresPassword,
                            furnitureItems, nearbyPlayers);
                    break;

                case -46:
                    short promptType = pkt.inData.readShort();
                    String promptMessage = pkt.inData.readUTF();
                    HouseEditor.getInstance().onServerPrompt(promptType, promptMessage);
                    break;

                case 51:
                    HouseSync.readNewItem(pkt);
                    break;

                case -43:
                    short slotCount = pkt.inData.readShort();
                    // Each slot is three fields in order: a UTF label, an int item id and an int
                    // variant. A negative count throws and is caught below.
                    FurnitureSlot[] furnitureSlots = new FurnitureSlot[slotCount];
                    for (int i = 0; i < slotCount; i++) {
                        furnitureSlots[i] = new FurnitureSlot();
                        furnitureSlots[i].label = pkt.inData.readUTF();
                        furnitureSlots[i].itemId = pkt.inData.readInt();
                        furnitureSlots[i].variant = pkt.inData.readInt();
                    }

                    HouseEditor.getInstance().setFurnitureSlots(furnitureSlots);
                    break;

                // Unknown types consume no bytes and change nothing.
                default:
                    break;
            }
        } catch (Exception e) {
            // Any read error, including reading past the packet's end, is printed and the rest of
            // that packet is skipped. The handler stays registered for later packets.
            e.printStackTrace();
        }
    }

    /**
     * Resets the singleton reference.
     */
    public static void clears() {
        instance = null;
    }
}

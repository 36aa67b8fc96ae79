/*
 * Decodes farm server packets and passes the results to FarmCache, FarmScreen, the local player
 * and PacketHandler. handlePacket switches on packet.type and reads each type's fields from
 * packet.inData in the exact order they arrive. Adding, dropping or reordering one read misaligns
 * every later field of that packet. Types 51, 54, 55 and 56 fill FarmCache with shared tables; 60
 * loads inventories and 61 loads a whole farm; the other types apply single events to the open
 * farm. readUnitState and readEffectState hold the per-plot and per-object field layouts shared by
 * 61, 78 and 79, and any exception, a short stream included, is printed and ends that packet.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import main.GameMidlet;
import main.GameScreen;

/**
 * Handles packets delivered through PacketListener; the static instance field is set to null by
 * clears.
 */
public final class FarmHandler implements PacketListener {
    static FarmHandler instance;

    static {
        // Registers id 10 with Static.regClass when the class loads, then runs the empty
        // cinitclone hook.
        Static.regClass(10);
        cinitclone();
    }

    public final void handlePacket(Packet packet) {
        try {
            switch (packet.type) {
                // Reads count pairs of shorts. Only the values reach FarmCache.update; the indices
                // are read just to move past them. A negative count byte makes new short[count]
                // throw, and the catch prints it.
                case 51:
                    byte count = packet.inData.readByte();
                    short[] indices = new short[count];
                    short[] values = new short[count];
                    for (int i = 0; i < count; i++) {
                        indices[i] = packet.inData.readShort();
                        values[i] = packet.inData.readShort();
                    }
                    int field1 = packet.inData.readInt();
                    int field2 = packet.inData.readInt();
                    FarmCache.update(count, values, field1, field2);
                    break;
                // Reads two slot shorts, then a block whose length is an unsigned short (0 to
                // 65535), and passes that block to FarmCache.updateAvatar.
                case 54:
                    short slotX = packet.inData.readShort();
                    short slotY = packet.inData.readShort();
                    int len = packet.inData.readUnsignedShort();
                    byte[] data = new byte[len];
                    for (int i = 0; i < len; i++) {
                        data[i] = packet.inData.readByte();
                    }
                    FarmCache.updateAvatar(slotX, slotY, data);
                    break;
                // Frames are buffered in a Vector first, because the array size is known only
                // after the largest index has been seen.
                case 55:
                    short itemCount = packet.inData.readShort();
                    Vector temp = new Vector();
                    short maxIndex = 0;
                    for (int i = 0; i < itemCount; i++) {
                        Frame frame = new Frame();
                        frame.index = packet.inData.readShort();
                        if (frame.index > maxIndex) {
                            maxIndex = frame.index;
                        }
                        frame.srcX = packet.inData.readShort();
                        frame.srcY = packet.inData.readByte();
                        frame.width = packet.inData.readByte();
                        frame.height = packet.inData.readByte();
                        frame.imageId = packet.inData.readByte();
                        temp.addElement(frame);
                    }
                    // Gives a lookup array indexed by each frame's own index. For example, indices
                    // 0, 3 and 7 give length 8 with nulls in the other slots. maxIndex starts at
                    // 0, so the array has at least one slot even when itemCount is 0.
                    Frame[] items = new Frame[maxIndex + 1];
                    for (int i = 0; i < itemCount; i++) {
                        Frame item = (Frame) temp.elementAt(i);
                        // A later frame with the same index replaces the earlier one, and a
                        // negative index throws here.
                        items[item.index] = item;
                    }
                    FarmCache.saveItems(items);
                    break;
                // Tables arrive interleaved: all crop records, then all buff records, then a
                // second offset for each crop, then a second value for each buff. The two-pass
                // loops must keep the same counts and order.
                case 56:
                    short animCount = packet.inData.readShort();
                    Crop[] anims = new Crop[animCount];
                    for (int i = 0; i < animCount; i++) {
                        anims[i] = new Crop();
                        anims[i].id = packet.inData.readByte();
                        anims[i].name = packet.inData.readUTF();
                        // description is not read from the stream; it is the lower-cased name.
                        anims[i].description = anims[i].name.toLowerCase();
                        anims[i].params = new byte[2];
                        anims[i].params[0] = packet.inData.readByte();
                        anims[i].params[1] = packet.inData.readByte();
                        anims[i].width = packet.inData.readShort();
                        anims[i].height = packet.inData.readShort();
                        anims[i].offsets[0] = packet.inData.readShort();
                        anims[i].startFrame = packet.inData.readShort();
                        anims[i].endFrame = packet.inData.readShort();
                        // Each crop carries exactly 8 frame shorts.
                        anims[i].frames = new short[8];
                        for (int j = 0; j < anims[i].frames.length; j++) {
                            anims[i].frames[j] = packet.inData.readShort();
                        }
                    }
                    short buffCount = packet.inData.readShort();
                    Buff[] buffs = new Buff[buffCount];
                    for (int i = 0; i < buffCount; i++) {
                        buffs[i] = new Buff();
                        buffs[i].itemId = packet.inData.readByte();
                        buffs[i].values[0] = packet.inData.readShort();
                    }
                    // Second pass: offsets[1] for each crop, in the same order as the first pass.
                    for (int i = 0; i < animCount; i++) {
                        anims[i].offsets[1] = packet.inData.readShort();
                    }
                    for (int i = 0; i < buffCount; i++) {
                        buffs[i].values[1] = packet.inData.readShort();
                    }
                    // Each animal record has a fixed shape: 3 frame shorts, a row count, a 3 by 12
                    // byte move table, then kind and three item ids. kind later chooses the unit
                    // class in type 61.
                    short animalCount = packet.inData.readShort();
                    Vector animals = new Vector();
                    for (int i = 0; i < animalCount; i++) {
                        Animal animal = new Animal();
                        animal.id = packet.inData.readByte();
                        animal.name = packet.inData.readUTF();
                        animal.description = packet.inData.readUTF();
                        animal.values[0] = packet.inData.readInt();
                        animal.values[1] = packet.inData.readShort();
                        animal.price = packet.inData.readShort();
                        animal.growTime = packet.inData.readShort();
                        for (int j = 0; j < 3; j++) {
                            animal.frames[j] = packet.inData.readShort();
                        }
                        animal.rowCount = packet.inData.readByte();
                        for (int j = 0; j < 3; j++) {
                            for (int k = 0; k < 12; k++) {
                                animal.moveTable[j][k] = packet.inData.readByte();
                            }
                        }
                        animal.kind = packet.inData.readByte();
                        animal.itemId = packet.inData.readShort();
                        animal.baseItemId = packet.inData.readShort();
                        animal.activeItemId = packet.inData.readShort();
                        animals.addElement(animal);
                    }
                    // Two sprite lists share one Vector. First come the visible sprites, which
                    // carry layer and flags; then the hidden ones, which omit those two fields.
                    Vector sprites = new Vector();
                    byte spriteCount = packet.inData.readByte();
                    for (int i = 0; i < spriteCount; i++) {
                        Sprite sprite = new Sprite();
                        sprite.visible = true;
                        sprite.x = packet.inData.readShort();
                        sprite.imageId = packet.inData.readShort();
                        sprite.layer = packet.inData.readByte();
                        sprite.flags = packet.inData.readByte();
                        sprite.label = packet.inData.readUTF();
                        sprite.width = packet.inData.readShort();
                        sprite.height = packet.inData.readShort();
                        sprites.addElement(sprite);
                    }
                    byte spriteCount2 = packet.inData.readByte();
                    for (int i = 0; i < spriteCount2; i++) {
                        Sprite sprite = new Sprite();
                        sprite.visible = false;
                        sprite.x = packet.inData.readShort();
                        sprite.imageId = packet.inData.readShort();
                        sprite.label = packet.inData.readUTF();
                        sprite.width = packet.inData.readShort();
                        sprite.height = packet.inData.readShort();
                        sprites.addElement(sprite);
                    }
                    FarmCache.saveTree(animCount, anims, buffs, animals, sprites);
                    break;
                // Splits the first list by item id. The id is a signed byte (-128 to 127), so only
                // ids 101 to 127 pass the test above 0x64 and go to v2; all others go to v1.
                case 60:
                    byte invCount1 = packet.inData.readByte();
                    Vector v1 = new Vector();
                    Vector v2 = new Vector();
                    for (int i = 0; i < invCount1; i++) {
                        Buff item = new Buff();
                        item.itemId = packet.inData.readByte();
                        item.count = packet.inData.readShort();
                        if (item.itemId > 0x64) {
                            v2.addElement(item);
                        } else {
                            v1.addElement(item);
                        }
                    }
                    byte invCount2 = packet.inData.readByte();
                    Vector v3 = new Vector();
                    for (int i = 0; i < invCount2; i++) {
                        Buff item = new Buff();
                        item.itemId = packet.inData.readByte();
                        System.out.println(new StringBuffer(String.valueOf(i)).append(": ").append(item.itemId).toString());
                        item.count = packet.inData.readShort();
                        v3.addElement(item);
                    }
                    // The local player's stats[1] and map position sit between the second list and
                    // the seed list.
                    GameMidlet.player.stats[1] = packet.inData.readInt();
                    GameMidlet.player.mapX = packet.inData.readByte();
                    GameMidlet.player.mapY = packet.inData.readByte();
                    byte seedCount = packet.inData.readByte();
                    Vector seeds = new Vector();
                    for (int i = 0; i < seedCount; i++) {
                        Buff seed = new Buff();
                        seed.itemId = packet.inData.readShort();
                        seed.count = packet.inData.readShort();
                        seeds.addElement(seed);
                    }
                    byte harvestCount = packet.inData.readByte();
                    Vector harvest = new Vector();
                    for (int i = 0; i < harvestCount; i++) {
                        Buff h = new Buff();
                        h.itemId = packet.inData.readShort();
                        h.count = packet.inData.readShort();
                        harvest.addElement(h);
                    }
                    // The high-id items from the first list are appended after the seeds read from
                    // the stream. For example, an item with id 105 ends up in seeds.
                    for (int i = 0; i < v2.size(); i++) {
                        seeds.addElement(v2.elementAt(i));
                    }
                    FarmScreen.getInstance();
                    FarmScreen.loadFarmData(v1, v3, seeds, harvest);
                    // Only when FarmCache has no pending updates and the current level is none of
                    // 24, 25 and 53 does it send position 25 and load the farm images.
                    if (FarmCache.pendingUpdates == 0 && World.currentLevel != 24 && World.currentLevel != 53 && World.currentLevel != 25) {
                        NetworkSender.getInstance().sendPosition(25, 0);
                        FarmScreen.loadImages();
                    }
                    break;
                // A farmId of -1 skips both lists. Only the entry coordinates follow, and
                // enterFarm gets empty vectors.
                case 61:
                    int farmId = packet.inData.readInt();
                    Vector plots = new Vector();
                    Vector objects = new Vector();
                    if (farmId != -1) {
                        byte plotCount = packet.inData.readByte();
                        for (int i = 0; i < plotCount; i++) {
                            FarmPlot plot = new FarmPlot();
                            plot.itemId = packet.inData.readByte();
                            // A plot id of -1 marks a plot with no state fields. Any other id is
                            // followed by the fields readUnitState reads.
                            if (plot.itemId == -1) {
                                plots.addElement(plot);
                            } else {
                                readUnitState(plot, packet);
                                plots.addElement(plot);
                            }
                        }
                        byte objCount = packet.inData.readByte();
                        // Away from level 24, the per-class counters and the object list are reset
                        // before the objects are rebuilt. On level 24 the existing objects may be
                        // reused below.
                        if (World.currentLevel != 24) {
                            PenAnimal.count = 0;
                            Dog.spawnCount = 0;
                            SeatSprite.count = 0;
                            FarmScreen.farmObjects.removeAllElements();
                        }
                        for (int i = 0; i < objCount; i++) {
                            MovingUnit obj = null;
                            byte objType = packet.inData.readByte();
                            int existingCount = FarmScreen.farmObjects.size();
                            // Reuse happens only on level 24 when the held count is nonzero and
                            // equals objCount. The object at position i then keeps its identity,
                            // and only its type and state are re-read.
                            if (World.currentLevel == 24 && existingCount != 0 && existingCount == objCount) {
                                FarmScreen.findObjectById(i);
                                obj = (MovingUnit) FarmScreen.farmObjects.elementAt(i);
                            } else {
                                // The cached animal's kind picks the class: 1 SeatSprite, 2
                                // PenAnimal, 3 Dog, 4 WalkerUnit. For type -1, or a kind outside 1
                                // to 4, obj stays null.
                                Animal animal = FarmCache.findEntry(objType);
                                if (objType != -1) {
                                    switch (animal.kind) {
                                        case 1:
                                            obj = new SeatSprite(i, objType);
                                            break;
                                        case 2:
                                            obj = new PenAnimal(i, objType);
                                            break;
                                        case 3:
                                            obj = new Dog(i, objType);
                                            break;
                                        case 4:
                                            obj = new WalkerUnit(i, objType);
                                            break;
                                    }
                                }
                            }
                            // State fields are read only for a unit that was created or reused.
                            if (objType != -1 && obj != null) {
                                obj.typeId = objType;
                                readEffectState(obj, packet);
                                objects.addElement(obj);
                            }
                        }
                    }
                    // The entry coordinates are always present, either after the lists or right
                    // after a farmId of -1.
                    byte entryX = packet.inData.readByte();
                    byte entryY = packet.inData.readByte();
                    FarmScreen.getInstance().enterFarm(farmId, plots, objects, entryX, entryY);
                    break;
                case 62:
                    // The harvest item has a short id and a byte count, followed by an int id and
                    // a byte value for addHarvest.
                    Buff harvestItem = new Buff();
                    harvestItem.itemId = packet.inData.readShort();
                    harvestItem.count = packet.inData.readByte();
                    int harvestId = packet.inData.readInt();
                    byte harvestVal = packet.inData.readByte();
                    FarmScreen.getInstance();
                    FarmScreen.addHarvest(harvestItem, harvestId, harvestVal);
                    break;
                case 63:
                    int sellField1 = packet.inData.readInt();
                    int sellField2 = packet.inData.readInt();
                    short sellField3 = packet.inData.readShort();
                    FarmScreen.getInstance().onItemSold(sellField1, sellField2, sellField3);
                    break;
                case 64:
                    // The leading int is read only to move past it; the two bytes go to
                    // plantSeedAt.
                    packet.inData.readInt();
                    byte plantField2 = packet.inData.readByte();
                    byte plantField3 = packet.inData.readByte();
                    FarmScreen.getInstance().plantSeedAt(plantField2, plantField3);
                    break;
                // Takes one from the inventory count of the used item and removes the entry once
                // the count is 0 or less. For example, a count of 1 drops to 0 and the entry is
                // removed. If findItemData or findBuff returns null, nothing changes.
                case 65:
                    packet.inData.readByte();
                    short usedItemId = packet.inData.readShort();
                    Sprite usedItem = FarmScreen.findItemData(usedItemId);
                    if (usedItem != null) {
                        Buff invItem = Buff.findBuff(FarmScreen.inventory, usedItemId);
                        if (invItem != null) {
                            invItem.count--;
                            if (invItem.count <= 0) {
                                FarmScreen.inventory.removeElement(invItem);
                            }
                        }
                    }
                    break;
                case 66:
                    byte harvestSlot = packet.inData.readByte();
                    short harvestAmount = packet.inData.readShort();
                    FarmScreen.getInstance();
                    FarmScreen.harvestPlot(harvestSlot, harvestAmount);
                    break;
                case 67:
                    FarmScreen farmScreen = FarmScreen.getInstance();
                    // The int is read only to move past it before onCaught runs.
                    packet.inData.readInt();
                    farmScreen.onCaught();
                    break;
                case 69:
                    String pvipText = packet.inData.readUTF();
                    FarmScreen.getInstance().showCurrencyMenu(pvipText);
                    break;
                case 70:
                    int msgField1 = packet.inData.readInt();
                    int msgField2 = packet.inData.readInt();
                    byte msgField3 = packet.inData.readByte();
                    String msgText = packet.inData.readUTF();
                    FarmScreen.getInstance();
                    FarmScreen.receiveMessage(msgField1, msgField2, msgField3, msgText);
                    break;
                case 71:
                    // Unlike type 62, the item id here is one byte and no count is read for the
                    // Buff.
                    Buff rewardItem = new Buff();
                    rewardItem.itemId = packet.inData.readByte();
                    int rewardField1 = packet.inData.readInt();
                    byte rewardField2 = packet.inData.readByte();
                    FarmScreen.getInstance();
                    FarmScreen.addHarvest(rewardItem, rewardField1, rewardField2);
                    break;
                case 72:
                    byte noticeField1 = packet.inData.readByte();
                    String noticeText = packet.inData.readUTF();
                    FarmScreen.getInstance();
                    FarmScreen.showNotice(noticeField1, noticeText);
                    break;
                case 73:
                    // The leading int is read only to move past it; the byte and the second int
                    // select what removeObject acts on.
                    packet.inData.readInt();
                    byte removeField2 = packet.inData.readByte();
                    int removeField3 = packet.inData.readInt();
                    FarmScreen.getInstance();
                    FarmScreen.removeObject(removeField2, removeField3);
                    break;
                case 74:
                    byte sellCount = packet.inData.readByte();
                    short sellType = packet.inData.readShort();
                    FarmScreen.getInstance();
                    FarmScreen.sellHarvest(sellCount, sellType);
                    break;
                case 75:
                    int rewardFrame = packet.inData.readInt();
                    int rewardValue = packet.inData.readInt();
                    // setStat gets the first int, stats[1] is overwritten with the second, and
                    // then the message is shown.
                    GameMidlet.player.setStat(rewardFrame);
                    GameMidlet.player.stats[1] = rewardValue;
                    String rewardMsg = packet.inData.readUTF();
                    GameScreen.showMessage(rewardMsg);
                    break;
                case 76:
                    // Types 76 and 77 are decoded by PacketHandler from the same packet.
                    PacketHandler.handleRoomUpdate(packet);
                    break;
                case 77:
                    PacketHandler.handleNamedEvent(packet);
                    break;
                case 78:
                    // Ignored unless the current level is 24. There, one plot is updated in place
                    // by its index and then refreshed. An index outside FarmScreen.plots throws,
                    // and the catch prints it.
                    if (World.currentLevel != 24) {
                        break;
                    }
                    byte plotIdx = packet.inData.readByte();
                    FarmPlot plot2 = (FarmPlot) FarmScreen.plots.elementAt(plotIdx);
                    plot2.itemId = packet.inData.readByte();
                    readUnitState(plot2, packet);
                    FarmScreen.getInstance().refreshPlot(plotIdx);
                    break;
                case 79:
                    // Also applies only on level 24. An element type of -1 ends handling before
                    // any state is read; otherwise the object's type and state are replaced and
                    // the plot list is refreshed.
                    if (World.currentLevel != 24) {
                        break;
                    }
                    byte objIdx = packet.inData.readByte();
                    byte objElementType = packet.inData.readByte();
                    if (objElementType == -1) {
                        break;
                    }
                    MovingUnit obj2 = FarmScreen.findObjectById(objIdx);
                    obj2.typeId = objElementType;
                    readEffectState(obj2, packet);
                    FarmScreen.getInstance().refreshPlotsList();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads one plot's state in this order: grow time short, water byte, stolen amount byte, then
     * marked, thiefLeft and thiefRight flags.
     */
    private static void readUnitState(FarmPlot plot, Packet packet) throws IOException {
        short growTime = packet.inData.readShort();
        // showGainFloat receives the old value before it is overwritten, so these calls must stay
        // ahead of the assignments.
        FarmScreen.showGainFloat(plot.readyTime, growTime, plot, null);
        plot.readyTime = growTime;
        // plantTime is readyTime times 60; for example, a grow time of 5 gives 300.
        plot.plantTime = plot.readyTime * 60;
        byte waterLevel = packet.inData.readByte();
        FarmScreen.showGainFloat(plot.waterLevel, waterLevel, plot, null);
        plot.waterLevel = waterLevel;
        plot.stolenAmount = packet.inData.readByte();
        plot.marked = packet.inData.readBoolean();
        plot.thiefLeft = packet.inData.readBoolean();
        plot.thiefRight = packet.inData.readBoolean();
    }

    /**
     * Reads one unit's state in this order: elapsed ticks int, health byte, one byte that is
     * skipped, hits, the finished flag and two arrow flags. This must match what follows each
     * object type byte in types 61 and 79.
     */
    private static void readEffectState(MovingUnit obj, Packet packet) throws IOException {
        obj.elapsedTicks = packet.inData.readInt();
        byte hp = packet.inData.readByte();
        // Shows the health change against the old percent before storing the new one.
        FarmScreen.showGainFloat(obj.healthPercent, hp, null, obj);
        obj.healthPercent = hp;
        packet.inData.readByte();
        obj.hits = packet.inData.readByte();
        obj.finished = packet.inData.readBoolean();
        System.out.println(new StringBuffer(String.valueOf(obj.layer)).append("   ")
                .append(obj.typeId).append(" : ").append(obj.finished).toString());
        obj.arrowFlags[0] = packet.inData.readBoolean();
        obj.arrowFlags[1] = packet.inData.readBoolean();
    }

    /**
     * Empty hook run from the static initializer.
     */
    public static void cinitclone() {
    }

    /**
     * Drops the shared handler reference.
     */
    public static void clears() {
        instance = null;
    }
}

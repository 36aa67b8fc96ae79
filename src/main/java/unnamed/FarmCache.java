/*
 * Keeps a local copy of farm avatar images, item frames and tree data in record storage, and
 * fetches from the server only what is missing or stale. update compares stored versions with the
 * ones the server sends, sends one request per stale record and counts them in pendingUpdates. The
 * reply handlers updateAvatar, saveItems and saveTree each decrement that counter and persist
 * their data, and whichever brings it to zero calls sendQuit. Each save method's write order must
 * match its load method's read order. The find helpers scan the loaded arrays and vectors.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class FarmCache {
    public static Frame[] avatarItems;              // items cached in "avatarImgFarm"

    /**
     * Tree nodes, filled by saveTree or loadTree and searched by findNode and nodeAt.
     */
    public static Crop[] avatarNodes;
    /**
     * Slot table filled with the tree data; findSlot returns the first slot of a given type.
     */
    private static Buff[] avatarSlots;
    /**
     * Holds Animal objects: casts in saveTree and findEntry fail on anything else.
     */
    public static Vector avatarEntries;

    /**
     * Holds Sprite objects, stored in the tree record after the entries.
     */
    public static Vector avatarLinks;
    private static short[] avatarVersions;  // version of each cached avatar image

    // core farm state
    private static byte avatarCount;
    private static int imageVersion;     // version of the "avatarImgFarm" record
    private static int treeVersion;     // version of the "avatarTreeInfoFarm" record

    // sync tracking
    public static int pendingUpdates;      // outstanding requests; sendQuit is called when it reaches zero

    /**
     * Indexed by avatar id and reallocated at the size of the server's count on every update call.
     */
    public static Image[] avatarImages;

    static {
        Static.regClass(50);
        cinitclone();
    }

    /**
     * Also run at class load. Setting pendingUpdates to -1 means a stray reply decrements it to
     * -2, never to zero, so no sendQuit fires outside an update cycle.
     */
    public static void cinitclone() {
        avatarEntries = new Vector();
        avatarLinks = new Vector();
        pendingUpdates = -1;
    }

    public static void resetPending() {
        pendingUpdates = -1;
    }

    // requests every cached record that is missing or out of date
    public static void update(byte count, short[] versions,
                              int cellVer, int syncVer) {
        // Starts from zero so every request issued below is counted and matched by one decrement
        // in a reply handler.
        pendingUpdates = 0;
        avatarImages = new Image[count];
        // With no avatarDataFarm record, the server's count and version array are adopted and
        // every avatar is requested. avatarVersions then is the server's own array, so the
        // comparison loop below finds no differences and requests nothing twice. Example: count 3
        // gives requests 0, 1 and 2 and pendingUpdates 3.
        if (!loadData()) {
            avatarCount = count;
            avatarVersions = versions;
            // Marks both versions as unknown; loadItems and loadTree below overwrite them if their
            // records exist.
            imageVersion = -1;
            treeVersion = -1;
            short avatarId = 0;
            while (avatarId < count) {
                PacketSender.getInstance().sendBuyItem((short) avatarId);
                pendingUpdates++;
                avatarId++;
            }
        } else if (avatarCount > 0) {
            // A cached count above the server's is cut down, so only ids the server still lists
            // are loaded and compared. Example: 5 cached, 3 sent loads avatars 0 to 2.
            if (avatarCount > count) {
                avatarCount = count;
            }
            for (short avatarId = 0; avatarId < avatarCount; avatarId++) {
                // Each avatar image sits in its own record, named by the fixed prefix plus the
                // avatar id.
                byte[] data = MathUtil.loadRecord(new StringBuffer().append("avatarImgBigFarm").append(avatarId).toString());
                avatarImages[avatarId] = MathUtil.createImage(data);
            }
        }
        // check which avatars need update
        int index = 0;
        while (index < avatarCount) {
            // Only ids below the cached count are compared here; ids beyond it are handled by the
            // growth step below.
            if (versions[index] != avatarVersions[index]) {
                PacketSender.getInstance().sendBuyItem((short) index);
                pendingUpdates++;
            }
            index++;
        }
        // new entries added
        if (count - avatarCount > 0) {
            short[] oldVersions = avatarVersions;
            avatarVersions = new short[versions.length];
            for (int j = 0; j < oldVersions.length; j++) {
                avatarVersions[j] = oldVersions[j];
            }
            int k = avatarCount;
            for (; k < count; k++) {
                PacketSender.getInstance().sendBuyItem((short) k);
                pendingUpdates++;
            }
            avatarCount = count;
        }
        // loadItems sets imageVersion from its own record, so the comparison uses the version
        // stored with the items rather than the one in avatarDataFarm. The new version is stored
        // before the reply arrives so that saveItems writes it.
        if (!loadItems()) {
            imageVersion = cellVer;
            PacketSender.getInstance().sendRefresh();
            pendingUpdates++;
        } else if (imageVersion != cellVer) {
            imageVersion = cellVer;
            PacketSender.getInstance().sendRefresh();
            pendingUpdates++;
        }
        // Same pattern as the items: treeVersion is set to syncVer before sendSync so saveTree
        // persists the new version with the data.
        if (!loadTree()) {
            treeVersion = syncVer;
            PacketSender.getInstance().sendSync();
            pendingUpdates++;
        } else if (treeVersion != syncVer) {
            treeVersion = syncVer;
            PacketSender.getInstance().sendSync();
            pendingUpdates++;
        }
        // Nothing was stale, so the cycle ends at once without waiting for replies.
        if (pendingUpdates == 0) {
            PacketSender.getInstance().sendQuit();
        }
    }

    // stores a received avatar image and its version
    public static void updateAvatar(short avatarId, short version,
                                    byte[] data) {
        // Decrements first so the zero check at the end sees this reply as done.
        pendingUpdates--;
        avatarVersions[avatarId] = version;
        avatarImages[avatarId] = MathUtil.createImage(data);
        try {
            // A failed image save is only printed; the in-memory image and the version record
            // below are still updated.
            MathUtil.saveRecord(new StringBuffer().append("avatarImgBigFarm").append(avatarId).toString(), data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Rewrites the whole version table after every avatar, so an interrupted cycle keeps the
        // versions of the avatars already received.
        saveData(avatarCount, avatarVersions, imageVersion, treeVersion);
        if (pendingUpdates == 0) {
            PacketSender.getInstance().sendQuit();
        }
    }

    // stores received tree data and caches it
    public static void saveTree(short nodeCount, Crop[] nodes,
                                Buff[] slots, Vector entries,
                                Vector links) {
        // The received objects replace the cached ones by reference before anything is written.
        pendingUpdates--;
        avatarNodes = nodes;
        avatarSlots = slots;
        avatarEntries = entries;
        avatarLinks = links;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // Writes the nodeCount argument, not nodes.length, so nodes must hold at least that
            // many entries; loadTree sizes its array from this value.
            dos.writeShort(nodeCount);
            int i = 0;
            while (i < nodeCount) {
                dos.writeByte(nodes[i].id);
                dos.writeUTF(nodes[i].name);
                dos.writeUTF(nodes[i].description);
                dos.writeByte(nodes[i].params[0]);
                dos.writeByte(nodes[i].params[1]);
                dos.writeShort(nodes[i].width);
                dos.writeShort(nodes[i].height);
                dos.writeShort(nodes[i].offsets[0]);
                dos.writeShort(nodes[i].offsets[1]);
                dos.writeShort(nodes[i].startFrame);
                dos.writeShort(nodes[i].endFrame);
                int t = 0;
                // Exactly 8 frame shorts per node, matching the fixed 8-slot array loadTree
                // allocates.
                while (t < 8) {
                    dos.writeShort(nodes[i].frames[t]);
                    t++;
                }
                i++;
            }
            int slotCount = slots.length;
            dos.writeShort(slotCount);
            int j = 0;
            while (j < slotCount) {
                dos.writeByte(slots[j].type);
                dos.writeShort(slots[j].values[0]);
                dos.writeShort(slots[j].values[1]);
                j++;
            }
            int entryCount = entries.size();
            dos.writeShort(entryCount);
            int k = 0;
            while (k < entryCount) {
                Animal entry = (Animal) entries.elementAt(k);
                dos.writeByte(entry.id);
                dos.writeUTF(entry.name);
                dos.writeUTF(entry.description);
                dos.writeInt(entry.values[0]);
                dos.writeShort(entry.values[1]);
                dos.writeInt(entry.price);
                dos.writeShort(entry.growTime);
                int s = 0;
                while (s < 3) {
                    dos.writeShort(entry.frames[s]);
                    s++;
                }
                dos.writeByte(entry.kind);
                dos.writeByte(entry.rowCount);
                // genes: 3 rows of 12 bytes
                int g = 0;
                // The move table is written as a fixed 3 by 12 block, 36 bytes per entry, with no
                // length prefix.
                while (g < 3) {
                    int gi = 0;
                    while (gi < 12) {
                        dos.writeByte(entry.moveTable[g][gi]);
                        gi++;
                    }
                    g++;
                }
                dos.writeShort(entry.itemId);
                dos.writeShort(entry.baseItemId);
                dos.writeShort(entry.activeItemId);
                k++;
            }
            int linkCount = links.size();
            // The link count takes one byte and is read back with readByte, so this format holds 0
            // to 127 links.
            dos.writeByte(linkCount);
            int li = 0;
            while (li < linkCount) {
                Sprite link = (Sprite) links.elementAt(li);
                dos.writeShort(link.x);
                dos.writeShort(link.imageId);
                dos.writeByte(link.layer);
                dos.writeByte(link.flags);
                dos.writeUTF(link.label);
                dos.writeShort(link.width);
                dos.writeShort(link.height);
                dos.writeBoolean(link.visible);
                li++;
            }
            // treeVersion was set to the server's sync version by update, so the record carries
            // the version this data belongs to.
            dos.writeInt(treeVersion);
            MathUtil.saveRecord("avatarTreeInfoFarm",
                                bos.toByteArray());
            dos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (pendingUpdates == 0) {
            PacketSender.getInstance().sendQuit();
        }
    }

    // load the cached farm tree from storage
    private static boolean loadTree() {
        // A null stream means the record is absent, which makes update request the tree.
        DataInputStream dis = ItemTable.openRecord("avatarTreeInfoFarm");
        if (dis == null) {
            return false;
        }
        // Empties the shared vectors first so a reload does not append to earlier contents;
        // cinitclone must have created them after any call to clears.
        avatarEntries.removeAllElements();
        avatarLinks.removeAllElements();
        try {
            // load tree nodes
            avatarNodes = new Crop[dis.readShort()];
            short i = 0;
            while (i < avatarNodes.length) {
                avatarNodes[i] = new Crop();
                avatarNodes[i].id = dis.readByte();
                avatarNodes[i].name = dis.readUTF();
                avatarNodes[i].description = dis.readUTF();
                avatarNodes[i].params = new byte[2];
                avatarNodes[i].params[0] = dis.readByte();
                avatarNodes[i].params[1] = dis.readByte();
                avatarNodes[i].width = dis.readShort();
                avatarNodes[i].height = dis.readShort();
                avatarNodes[i].offsets[0] = dis.readShort();
                avatarNodes[i].offsets[1] = dis.readShort();
                avatarNodes[i].startFrame = dis.readShort();
                avatarNodes[i].endFrame = dis.readShort();
                // Reads a fixed 8 frames, mirroring saveTree.
                avatarNodes[i].frames = new short[8];
                short f = 0;
                while (f < avatarNodes[i].frames.length) {
                    avatarNodes[i].frames[f] = dis.readShort();
                    f++;
                }
                i++;
            }
            // load slot data
            avatarSlots = new Buff[dis.readShort()];
            short j = 0;
            while (j < avatarSlots.length) {
                avatarSlots[j] = new Buff();
                avatarSlots[j].type = dis.readByte();
                avatarSlots[j].values[0] = dis.readShort();
                avatarSlots[j].values[1] = dis.readShort();
                j++;
            }
            // load animal entries
            short entryCount = dis.readShort();
            for (short k = 0; k < entryCount; k++) {
                Animal entry = new Animal();
                entry.id = dis.readByte();
                entry.name = dis.readUTF();
                entry.description = dis.readUTF();
                entry.values[0] = dis.readInt();
                entry.values[1] = dis.readShort();
                entry.price = dis.readInt();
                entry.growTime = dis.readShort();
                for (int s = 0; s < 3; s++) {
                    entry.frames[s] = dis.readShort();
                }
                entry.kind = dis.readByte();
                entry.rowCount = dis.readByte();
                for (int g = 0; g < 3; g++) {
                    for (int gi = 0; gi < 12; gi++) {
                        entry.moveTable[g][gi] = dis.readByte();
                    }
                }
                entry.itemId = dis.readShort();
                entry.baseItemId = dis.readShort();
                entry.activeItemId = dis.readShort();
                avatarEntries.addElement(entry);
            }
            // load sprite links
            byte linkCount = dis.readByte();
            byte li = 0;
            while (li < linkCount) {
                Sprite link = new Sprite();
                link.x = dis.readShort();
                link.imageId = dis.readShort();
                link.layer = dis.readByte();
                link.flags = dis.readByte();
                link.label = dis.readUTF();
                link.width = dis.readShort();
                link.height = dis.readShort();
                link.visible = dis.readBoolean();
                avatarLinks.addElement(link);
                li++;
            }
            // The version comes last, so it is read only if every earlier field was read without
            // error.
            treeVersion = dis.readInt();
            dis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns true whenever the record exists, even if reading threw; update then trusts
        // treeVersion as loaded so far.
        return true;
    }

    // stores received items and caches them
    public static void saveItems(Frame[] items) {
        pendingUpdates--;
        avatarItems = items;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // Layout: a short count, then per frame either a single short -1 for a null slot or 8
            // bytes of fields, then the image version as an int.
            dos.writeShort(items.length);
            for (int i = 0; i < items.length; i++) {
                if (items[i] == null) {
                    // Only the marker is written for a null frame, so loadItems must stop reading
                    // that frame after the -1.
                    dos.writeShort(-1);
                } else {
                    dos.writeShort(items[i].index);
                    dos.writeShort(items[i].srcX);
                    dos.writeByte(items[i].srcY);
                    dos.writeByte(items[i].width);
                    dos.writeByte(items[i].height);
                    dos.writeByte(items[i].imageId);
                }
            }
            dos.writeInt(imageVersion);
            MathUtil.saveRecord("avatarImgFarm",
                                bos.toByteArray());
            dos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (pendingUpdates == 0) {
            PacketSender.getInstance().sendQuit();
        }
    }

    // deserialize the cached items; an id of -1 marks an empty entry
    private static boolean loadItems() {
        DataInputStream dis = ItemTable.openRecord("avatarImgFarm");
        if (dis == null) {
            return false;
        }
        try {
            avatarItems = new Frame[dis.readShort()];
            for (short i = 0; i < avatarItems.length; i++) {
                avatarItems[i] = new Frame();
                avatarItems[i].index = dis.readShort();
                // A frame whose own index is -1 reads back as an empty slot, because the marker
                // and the index share the same short.
                if (avatarItems[i].index != -1) {
                    avatarItems[i].srcX = dis.readShort();
                    avatarItems[i].srcY = dis.readByte();
                    avatarItems[i].width = dis.readByte();
                    avatarItems[i].height = dis.readByte();
                    avatarItems[i].imageId = dis.readByte();
                } else {
                    avatarItems[i] = null;
                }
            }
            // Replaces the version taken from avatarDataFarm with the one stored beside the items.
            imageVersion = dis.readInt();
            dis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    // serialize farm state to persistent storage
    private static void saveData(byte avatarCount,
                                 short[] avatarVersions,
                                 int cellVer, int syncVer) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeByte(avatarCount);
            dos.writeInt(cellVer);
            dos.writeInt(syncVer);
            for (int i = 0; i < avatarCount; i++) {
                // Only the first avatarCount versions are written, so avatarVersions must hold at
                // least that many.
                dos.writeShort(avatarVersions[i]);
            }
            byte[] data = bos.toByteArray();
            try {
                // A failed save is printed and the stream is still closed.
                MathUtil.saveRecord("avatarDataFarm",
                                    data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            dos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // load farm state from persistent storage
    private static boolean loadData() {
        DataInputStream dis = ItemTable.openRecord("avatarDataFarm");
        if (dis == null) {
            return false;
        }
        try {
            // The count is read as a signed byte, so it round-trips only for values up to 127.
            avatarCount = dis.readByte();
            imageVersion = dis.readInt();
            treeVersion = dis.readInt();
            // Allocated at exactly the stored count; update grows it when the server lists more
            // avatars.
            avatarVersions = new short[avatarCount];
            for (short i = 0; i < avatarCount; i++) {
                avatarVersions[i] = dis.readShort();
            }
            dis.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return true;
    }

    // lookup helpers
    public static Buff findSlot(int type) {
        // Linear scan returning the first slot with the given type, or null when none matches.
        for (int i = 0; i < avatarSlots.length; i++) {
            if (avatarSlots[i].type == type) {
                return avatarSlots[i];
            }
        }
        return null;
    }

    public static Crop findNode(int id) {
        // Matches the int id against each node's byte id and returns the first hit, or null.
        for (int i = 0; i < avatarNodes.length; i++) {
            if (id == avatarNodes[i].id) {
                return avatarNodes[i];
            }
        }
        return null;
    }

    public static Animal findEntry(int id) {
        // The size is read once, before the scan, and the first entry with the given id is
        // returned, or null.
        int count = avatarEntries.size();
        for (int i = 0; i < count; i++) {
            Animal entry = (Animal) avatarEntries.elementAt(i);
            if (entry.id == id) {
                return entry;
            }
        }
        return null;
    }

    public static Crop nodeAt(int idx) {
        // No range check: an index outside the node array throws ArrayIndexOutOfBoundsException.
        return avatarNodes[idx];
    }

    /**
     * Drops all cached data and versions. pendingUpdates becomes 0 rather than -1, and the vectors
     * become null, so cinitclone is needed before loadTree or findEntry run again.
     */
    public static void clears() {
        avatarCount = 0;
        avatarVersions = null;
        imageVersion = 0;
        treeVersion = 0;
        avatarItems = null;
        avatarNodes = null;
        avatarImages = null;
        avatarSlots = null;
        avatarEntries = null;
        avatarLinks = null;
        pendingUpdates = 0;
    }
}

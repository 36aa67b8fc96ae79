/*
 * Builds and sends game requests, one method per request. Each method opens the inherited packet
 * with a command byte, writes its fields in a fixed order through packet.out or the inherited
 * write helpers, and then calls close, so open must come before any write and close must come
 * last. The two purchase methods ask GameScreen.checkCoins first and send nothing when it refuses.
 * Callers share one lazily created instance through getInstance, which clears drops.
 */
package unnamed;

import java.io.IOException;
import main.GameScreen;

public final class PacketSender extends PacketWriter {
    private static PacketSender instance;

    static {
        // Runs once when the class loads, before any instance exists, calling Static.regClass and
        // the empty cinitclone hook.
        Static.regClass(21);
        cinitclone();
    }

    public final void sendQuit() {
        this.open((byte)60);
        this.close();
    }

    public final void sendSync(int itemId) {
        this.open((byte)61);
        this.writeInt(itemId);
        this.close();
    }

    public final void sendPlaceItem(short itemId, byte kind, int count, int price) {
        System.out.println(new StringBuffer(String.valueOf(itemId)).append("    ").append(kind).append("   ").append(count).toString());
        // Packet 62 is sent and the dialog closed only when checkCoins accepts this count and
        // price; otherwise the call has no effect.
        if (GameScreen.checkCoins(count, price)) {
            this.open((byte)62);

            try {
                this.packet.out.writeShort(itemId);
                this.packet.out.writeByte(kind);
                this.packet.out.writeByte(count);
            } catch (IOException e) {
            }

            this.close();
            GameScreen.closeDialog();
        }
    }

    public final void sendRemoveItem(short itemId) {
        this.open((byte)63);
        this.writeShort(itemId);
        this.close();
    }

    public final void plantSeed(int plotId, int slot, int seed) {
        System.out.println(new StringBuffer("doPlantSeed: ").append(plotId).append("    ").append(slot).append("    ").append(seed).toString());
        // Field layout for command 64 is an int plot id followed by two bytes, slot then seed; the
        // receiver must read them in this order.
        this.open((byte)64);

        try {
            this.packet.out.writeInt(plotId);
            this.packet.out.writeByte(slot);
            this.packet.out.writeByte(seed);
        } catch (IOException e) {
        }

        this.close();
    }

    public final void buildItem(int x, int y, int z) {
        // Layout for command 65 is an int, a byte and then a short, unlike the int-plus-byte
        // layout of the collect, water and fertilize requests.
        this.open((byte)65);

        try {
            this.packet.out.writeInt(x);
            this.packet.out.writeByte(y);
            this.packet.out.writeShort(z);
        } catch (IOException e) {
        }

        this.close();
    }

    public final void sendCollectItem(int id, int slot) {
        this.open((byte)66);

        try {
            this.packet.out.writeInt(id);
            this.packet.out.writeByte(slot);
        } catch (IOException e) {
        }

        this.close();
    }

    public final void sendRefresh() {
        // No payload; the alert is shown after close, so it appears whether or not anything
        // answers the request.
        this.open((byte)55);
        this.close();
        GameScreen.showAlert("portal.example");
    }

    public final void sendBuyItem(short itemId) {
        this.open((byte)54);
        this.writeShort(itemId);
        this.close();
        GameScreen.showAlert("portal.example");
    }

    /**
     * This overload uses command 56 and no payload, while sendSync(int) uses 61 with an int.
     */
    public final void sendSync() {
        this.open((byte)56);
        this.close();
        GameScreen.showAlert("portal.example");
    }

    public final void sendSellCrop(int id, int slot) {
        this.open((byte)70);

        try {
            this.packet.out.writeInt(id);
            this.packet.out.writeByte(slot);
        } catch (Exception e) {
        }

        this.close();
    }

    public final void sendItemPacket(int id) {
        this.open((byte)69);
        this.writeInt(id);
        this.close();
    }

    public final void sendHarvestAnimal(int id, int slot) {
        System.out.println(new StringBuffer("doHarvestAnimal: ").append(slot).toString());
        this.open((byte)74);

        try {
            this.packet.out.writeInt(id);
            this.packet.out.writeByte(slot);
        } catch (Exception e) {
        }

        this.close();
    }

    public final void sendCleanAnimal(int id, byte slot) {
        this.open((byte)73);

        try {
            this.packet.out.writeInt(id);
            this.packet.out.writeByte(slot);
        } catch (Exception e) {
        }

        this.close();
    }

    public final void sendBuySeed(Animal animal, int count) {
        // The dialog closes before the coin check, so it closes even when the purchase is refused.
        GameScreen.closeDialog();
        // Count is 1-based: the price comes from values[count - 1], so BuySeedAction's count 2
        // reads values[1], and a count of 0 would index -1 and throw.
        int price = animal.values[count - 1];
        if (GameScreen.checkCoins(count, price)) {
            this.open((byte)71);

            try {
                // The animal id is written in the single-byte field.
                this.packet.out.writeByte(animal.id);
                this.packet.out.writeByte(count);
            } catch (Exception e) {
            }

            this.close();
        }
    }

    /**
     * Creates the sender on the first call and returns that same object until clears resets it.
     */
    public static PacketSender getInstance() {
        if (instance == null) {
            instance = new PacketSender();
        }

        return instance;
    }

    public final void sendWaterCrop(int id, int slot) {
        this.open((byte)72);

        try {
            this.packet.out.writeInt(id);
            this.packet.out.writeByte(slot);
        } catch (Exception e) {
        }

        this.close();
    }

    public final void sendFertilize(int id, int slot) {
        this.open((byte)75);

        try {
            this.packet.out.writeInt(id);
            this.packet.out.writeByte(slot);
        } catch (Exception e) {
        }

        this.close();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // After this, the next getInstance call builds a fresh sender.
        instance = null;
    }
}

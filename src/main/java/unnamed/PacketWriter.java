/*
 * Builds one outgoing packet at a time: open creates a fresh Packet of the given type, the write
 * methods append fields to its output stream, and close queues it on the connection manager and
 * then closes its streams. Write errors are printed rather than thrown, so a caller continues with
 * a partly written packet.
 */
package unnamed;

import java.io.IOException;

public class PacketWriter {
    private ConnectionManager connection = ConnectionManager.getInstance();
    protected Packet packet;

    /**
     * Every write needs open to have run first, since packet starts out null.
     */
    protected final void writeInt(int value) {
        try {
            this.packet.out.writeInt(value);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    protected final void writeByte(int value) {
        try {
            this.packet.out.writeByte(value);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    protected final void writeShort(int value) {
        try {
            this.packet.out.writeShort(value);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public final void writeString(String value) {
        try {
            this.packet.out.writeUTF(value);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public final void close() {
        // The packet is queued before its streams are closed, and an IOException while closing is
        // ignored.
        this.connection.enqueue(this.packet);
        Packet packet = this.packet;

        try {
            if (packet.inData != null) {
                packet.inData.close();
            }

            if (packet.out != null) {
                packet.out.close();
            }
        } catch (IOException e) {
        }

    }

    /**
     * Replaces any previous packet without queuing it, so each open must be paired with a close
     * for its data to be sent.
     */
    public final void open(byte type) {
        this.packet = new Packet(type);
    }

}

/*
 * Keeps the single socket connection: connect runs a ConnectTask on its own thread, enqueue hands
 * packets to a MessageSenderLoop, and writePacket frames each one as a type byte, a two-byte
 * big-endian length and the payload. While encrypted is set, bytes are XORed with cipherKey.
 * Writing and decryptByte each keep their own rolling key position, so each direction must be
 * processed strictly in order. Closing resets the key, both positions, the flags and the streams.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class ConnectionManager {
    /**
     * Created in the static block. After clears, getInstance returns null until cinitclone runs
     * again.
     */
    private static ConnectionManager instance;
    private DataOutputStream output;
    public DataInputStream input;
    public PacketHandler listener;
    private SocketConnection socket;
    public boolean connected;
    public boolean closing;
    private final MessageSenderLoop sendQueue = new MessageSenderLoop(this);
    private Thread connectThread;
    public Thread readThread;
    public int bytesWritten;
    public int packetCounter;
    boolean encrypted;
    public byte[] cipherKey = null;
    private byte readKeyPos;
    private byte writeKeyPos;
    long timestamp;
    public String host = "";
    public static boolean resetFlag;

    static {
        Static.regClass(69);
        cinitclone();
    }

    public static void cinitclone() {
        instance = new ConnectionManager();
    }

    public static ConnectionManager getInstance() {
        return instance;
    }

    public final boolean isConnected() {
        return this.connected;
    }

    public final void setListener(PacketHandler listener) {
        this.listener = listener;
    }

    public final void connect(String address) {
        // Ignored while connected or still closing; otherwise each attempt starts unencrypted with
        // no socket.
        if (!this.connected && !this.closing) {
            this.encrypted = false;
            this.socket = null;
            this.connectThread = new Thread(new ConnectTask(this, address));
            this.connectThread.start();
        }
    }

    public final void enqueue(Packet packet) {
        this.sendQueue.queue.addElement(packet);
    }

    /**
     * Synchronized so frames from different threads never interleave. A 10-byte payload goes out
     * as 13 bytes, yet bytesWritten grows by 15, since the counter adds 5 per packet.
     */
    private synchronized void writePacket(Packet packet) {
        byte[] data = null;
        data = packet.outBuffer.toByteArray();

        try {
            if (this.encrypted) {
                byte typeByte = this.encryptByte(packet.type);
                this.output.writeByte(typeByte);
            } else {
                this.output.writeByte(packet.type);
            }

            if (data != null) {
                int length = data.length;
                // The length is split by hand when encrypted so both of its bytes pass through the
                // key stream in order.
                if (this.encrypted) {
                    byte highByte = this.encryptByte((byte)(length >> 8));
                    this.output.writeByte(highByte);
                    byte lowByte = this.encryptByte((byte)length);
                    this.output.writeByte(lowByte);
                } else {
                    this.output.writeShort(length);
                }

                int i;
                if (this.encrypted) {
                    for(i = 0; i < data.length; ++i) {
                        data[i] = this.encryptByte(data[i]);
                    }
                }

                this.output.write(data);
                this.bytesWritten += 5 + data.length;
            } else {
                this.output.writeShort(0);
                this.bytesWritten += 5;
            }

            this.output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * XORs with the key byte at writeKeyPos and then advances, wrapping to the start: with a
     * 4-byte key, position 3 uses key[3] and then resets to 0. Needs a non-null cipherKey.
     */
    private byte encryptByte(byte value) {
        byte result = (byte)((this.cipherKey[this.writeKeyPos++] & 255) ^ value & 255);
        if (this.writeKeyPos >= this.cipherKey.length) {
            this.writeKeyPos = (byte)(this.writeKeyPos % this.cipherKey.length);
        }

        return result;
    }

    public final void disconnect() {
        this.closeConnection();
    }

    private void closeConnection() {
        this.cipherKey = null;
        // Both positions restart at zero so the next key is applied from its first byte.
        this.readKeyPos = this.writeKeyPos = 0;

        try {
            this.connected = false;
            this.closing = false;
            // Resources close in turn; an exception from one is printed and skips those after it.
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }

            if (this.output != null) {
                this.output.close();
                this.output = null;
            }

            if (this.input != null) {
                this.input.close();
                this.input = null;
            }

            this.readThread = null;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Package-level accessors give other classes in the package the private socket, output, queue,
     * write and close paths.
     */
    static SocketConnection getSocket(ConnectionManager manager) {
        return manager.socket;
    }

    static void setSocket(ConnectionManager manager, SocketConnection socket) {
        manager.socket = socket;
    }

    static void setOutput(ConnectionManager manager, DataOutputStream output) {
        manager.output = output;
    }

    static MessageSenderLoop getSendQueue(ConnectionManager manager) {
        return manager.sendQueue;
    }

    static void writePacketFrom(ConnectionManager manager, Packet packet) {
        manager.writePacket(packet);
    }

    static void closeFrom(ConnectionManager manager) {
        manager.closeConnection();
    }

    /**
     * Read-direction twin of encryptByte, advancing readKeyPos instead of writeKeyPos.
     */
    static byte decryptByte(ConnectionManager manager, byte value) {
        byte result = (byte)((manager.cipherKey[manager.readKeyPos++] & 255) ^ value & 255);
        if (manager.readKeyPos >= manager.cipherKey.length) {
            manager.readKeyPos = (byte)(manager.readKeyPos % manager.cipherKey.length);
        }

        return result;
    }

    public static void clears() {
        instance = null;
        resetFlag = false;
    }
}

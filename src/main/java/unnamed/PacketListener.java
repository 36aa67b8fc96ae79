/*
 * Receivers of decoded packets; each implementation gets one Packet per handlePacket call.
 */
package unnamed;

public interface PacketListener {
    void handlePacket(Packet packet);
}

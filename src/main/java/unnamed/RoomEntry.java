package unnamed;

/**
 * A row of the room list (S->C 6): room number, the group (game level) it lies in and its
 * status icon (0..2). A row with number -1 is the header of its group.
 */
public final class RoomEntry {
    public byte number;
    public byte group;
    public byte statIndex;

    public RoomEntry() {
    }

    public RoomEntry(byte group) {
        this.number = -1;
        this.group = group;
    }
}

package unnamed;

import java.util.Vector;

/*
 * One furniture type of the house shop (reply -40), kept in ItemTable.items.
 */
public final class ItemDef {
    public short id;
    /** "group:name"; the house shop lists it under its group. */
    public String name;
    public String description;
    public short priceGold;
    public short priceCoin;
    public short offsetX;
    public short offsetY;
    /** Milliseconds it lasts, -1 for ever. */
    public int duration;
    /** Index into ItemTable.frames, also the image id for ItemTable.drawItem. */
    public short frameIndex;
    /** 0 not sold, 2 hangs on a wall. */
    public byte type;
    /** 1 a seat, 2 a bed: the cells it covers become tile types 38 and 67. */
    public byte category;
    /** Moves with the cell offsets it covers beside its own cell. */
    public Vector footprint;
}

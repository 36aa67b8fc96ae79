package unnamed;

/*
 * One farm-animal type of the catalogue that op 56 sends and FarmCache keeps in RMS.
 */
public final class Animal {
    public byte id;
    public String name;
    public String description;
    /** Buy price in xu and in lượng. */
    public int[] values = new int[2];
    /** Sale price of one unit of the product. */
    public int price;
    /** Hours until the animal is grown. */
    public short growTime;
    /** Image id of each growth stage. */
    public short[] frames = new short[3];
    /** Rows in each stage image; moveTable gives the row of each (state, frame). */
    public byte rowCount;
    public byte[][] moveTable = new byte[3][12];
    /** 1 SeatSprite, 2 PenAnimal, 3 Dog, 4 WalkerUnit. */
    public byte kind;
    /** Image of the product, -1 for none. */
    public short itemId;
    /** Product place images: empty, and while a product waits. */
    public short baseItemId;
    public short activeItemId;
}

package unnamed;

/**
 * A floor or wall tile the house editor offers (S->C -43): its name and its price in gold
 * (itemId) and in coins (variant); -1 where it is not sold for that money.
 */
public final class FurnitureSlot {
    public String label;
    public int itemId;
    public int variant;
}

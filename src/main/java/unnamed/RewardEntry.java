package unnamed;

/**
 * A lucky-wheel reward (S->C -64): kind 1 an item (itemId, text tells for how long), 2 xu (amount),
 * 3 xp, 4 "lượng" (quantity); posX, posY is where the wheel shows it.
 */
public final class RewardEntry {
    public byte kind;
    public short itemId;
    public String text;
    public int amount;
    public int xp;
    public int quantity;
    public int posX;
    public int posY;
}

package unnamed;

/**
 * A table in the table list (S->C 7): its number (name), how many sit there (imageIndex), its
 * level, whether it is locked or ready, and its bet (badgeCount, shown as badgeValue).
 */
public final class Plot {
    public byte name;
    public byte imageIndex;
    public byte level;
    public boolean locked;
    public boolean ready;
    public int badgeCount;
    public String badgeValue;
}

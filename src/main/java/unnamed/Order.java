package unnamed;

/**
 * An animation a player is to play later: at the tick retryId, the code animCode (S->C -85).
 */
public final class Order {
    public short retryId;
    public short animCode;
}

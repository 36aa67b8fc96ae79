/*
 * Action that, when executed, sends a buy request for one unit of the given item.
 */
package unnamed;

public final class SelectItemCommand implements Action {
    private final Animal item;

    SelectItemCommand(Animal item) {
        this.item = item;
    }

    public final void perform() {
        PacketSender.getInstance().sendBuySeed(item, 1);
    }
}

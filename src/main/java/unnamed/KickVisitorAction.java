/*
 * Sends the given actor's layer through PacketSender2's sendAction when the command runs.
 */
package unnamed;

public final class KickVisitorAction implements Action {

    private final Actor item;

    KickVisitorAction(Actor item) {
        this.item = item;
    }

    public final void perform() {
        PacketSender2.getInstance().sendAction(this.item.layer);
    }
}

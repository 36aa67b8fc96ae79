package unnamed;

public final class ItemAction implements Action {

    private final Actor item;

    ItemAction(Actor item) {
        this.item = item;
    }

    public final void perform() {
        PacketSender2.getInstance().sendAction(this.item.layer);
    }
}

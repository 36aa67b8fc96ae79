package unnamed;

public final class ModeSwitchAction implements Action {
    private final byte mode;
    private final Buff payload;

    ModeSwitchAction(byte mode, Buff payload) {
        this.mode = mode;
        this.payload = payload;
    }

    public final void perform() {
        if (mode == 2) {
            SelectionCursor.index = payload.itemId;
        } else {
            Dog.targetId = payload.itemId;
        }
    }
}

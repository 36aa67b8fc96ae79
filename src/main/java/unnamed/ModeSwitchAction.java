package unnamed;

public final class ModeSwitchAction implements Action {
    private final byte mode;
    private final Buff payload;

    ModeSwitchAction(byte mode, Buff payload) {
        this.mode = mode;
        this.payload = payload;
    }

    public final void run() {
        if (mode == 2) {
            SelectionCursor.index = payload.id;
        } else {
            Dog.targetId = payload.id;
        }
    }
}

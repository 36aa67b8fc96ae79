/*
 * Stores the chosen item's id as the pen animal's index when mode is 2, and otherwise as the dog's
 * target.
 */
package unnamed;

public final class ChooseFeedAction implements Action {
    private final byte mode;
    private final Buff payload;

    ChooseFeedAction(byte mode, Buff payload) {
        this.mode = mode;
        this.payload = payload;
    }

    public final void perform() {
        if (mode == 2) {
            PenAnimal.index = payload.itemId;
        } else {
            Dog.targetId = payload.itemId;
        }
    }
}

/*
 * Runs the Dialog singleton's onAction with the id fixed at construction.
 */
package unnamed;

public final class IndexedAction implements Action {
    private final int actionId;

    IndexedAction(int i) {
        actionId = i;
    }

    @Override
    public final void perform() {
        unnamed.Dialog.getInstance().onAction(actionId);
    }
}

/*
 * Soft-key action that, when performed, has the card table screen it was built with reorder its
 * slots.
 */
package unnamed;

public final class AskPassTurnAction implements Action {
    private CardTableScreen selection;

    AskPassTurnAction(CardTableScreen selection) {
        this.selection = selection;
    }

    public final void perform() {
        this.selection.reorderSlots();
    }
}

/*
 * Action that sets the card table screen's dragIndex to -1, clearing its selection.
 */
package unnamed;

public final class ClearSelectionAction implements Action {
    private CardTableScreen selection;

    ClearSelectionAction(CardTableScreen selection) {
        this.selection = selection;
    }

    public final void perform() {
        this.selection.dragIndex = -1;
    }
}

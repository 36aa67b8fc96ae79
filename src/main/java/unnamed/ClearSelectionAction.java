package unnamed;

public final class ClearSelectionAction implements Action {
    private CardTableScreen selection;

    ClearSelectionAction(CardTableScreen selection) {
        this.selection = selection;
    }

    public final void execute() {
        this.selection.dragIndex = -1;
    }
}

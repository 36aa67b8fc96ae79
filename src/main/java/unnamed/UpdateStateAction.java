package unnamed;

public final class UpdateStateAction implements Action {
    private CardTableScreen selection;

    UpdateStateAction(CardTableScreen selection) {
        this.selection = selection;
    }

    public final void perform() {
        this.selection.reorderSlots();
    }
}

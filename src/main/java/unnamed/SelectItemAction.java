package unnamed;

// Uses the item on the selected player, or with -1 when no player is selected.
public final class SelectItemAction implements Action {

    private final Item entry;

    SelectItemAction(Item entry) {
        this.entry = entry;
    }

    public final void perform() {
        if (CityScreen.selectedPlayer != null) {
            Dialog.getInstance().requestUse(this.entry.id, CityScreen.selectedPlayer.layer);
            return;
        }
        Dialog.getInstance().requestUse(this.entry.id, -1);
    }
}

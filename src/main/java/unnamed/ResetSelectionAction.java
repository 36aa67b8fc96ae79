package unnamed;

public final class ResetSelectionAction implements Action {
    private CardTableScreen selection;

    ResetSelectionAction(CardTableScreen selection) {
        this.selection = selection;
    }

    public final void perform() {
        this.selection.selectedSlot = -1;
        this.selection.forceFirstPlay = false;
        NetworkSender2.getInstance().sendPairCode49(BattleScreen.roomId, BattleScreen.roomSeed);
    }
}

/*
 * Passes the turn at a card table: it clears the selected slot and the forced-first-play flag,
 * then sends pair code 49 for the current room.
 */
package unnamed;

public final class PassTurnAction implements Action {
    private CardTableScreen selection;

    PassTurnAction(CardTableScreen selection) {
        this.selection = selection;
    }

    public final void perform() {
        this.selection.selectedSlot = -1;
        this.selection.forceFirstPlay = false;
        NetworkSender2.getInstance().sendPairCode49(BattleScreen.roomId, BattleScreen.roomSeed);
    }
}

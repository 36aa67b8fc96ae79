/*
 * Resets the battle screen for a new round: refreshes it, resets round state, clears waiting and
 * the turn counter, and sets activePlayer to -1.
 */
package unnamed;

public final class NewRoundAction implements Action {
	
	private BattleScreen owner;

	NewRoundAction(final BattleScreen owner) {
		this.owner = owner;
	}
	
	public final void perform() {
		this.owner.refreshAll();
		BattleScreen.resetRound();
		BattleScreen.waiting = false;
		this.owner.activePlayer = -1;
		BattleScreen.turnCounter = 0;
	}
}

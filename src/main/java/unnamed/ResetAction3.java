package unnamed;

public final class ResetAction3 implements Action {
	
	private BattleScreen owner;

	ResetAction3(final BattleScreen owner) {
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

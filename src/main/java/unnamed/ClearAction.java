package unnamed;

public final class ClearAction implements Action {
	
	private BattleScreen owner;

	ClearAction(final BattleScreen owner) {
		this.owner = owner;
	}
	
	public final void perform() {
		BattleScreen.openInviteMenu();
	}
}

package unnamed;

public final class ReloadAction implements Action {
	
	private Screen owner;

	ReloadAction(final Screen owner) {
		this.owner = owner;
	}
	
	public final void perform() {
		BattleScreen.openFriendMenu();
	}
}

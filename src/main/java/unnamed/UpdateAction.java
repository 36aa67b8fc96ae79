package unnamed;

public final class UpdateAction implements Action {
	
	private Screen owner;

	UpdateAction(final Screen owner) {
		this.owner = owner;
	}

	public final void perform() {
		BattleScreen.openPasswordDialog();
	}
}

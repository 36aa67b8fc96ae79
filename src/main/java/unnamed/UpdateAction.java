package unnamed;

public final class UpdateAction implements Action {
	
	private SettingsAction owner;

	UpdateAction(final SettingsAction owner) {
		this.owner = owner;
	}

	public final void perform() {
		BattleScreen.openPasswordDialog();
	}
}

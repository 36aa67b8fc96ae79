package unnamed;

public final class ReloadAction implements Action {
	
	private SettingsAction owner;

	ReloadAction(final SettingsAction owner) {
		this.owner = owner;
	}
	
	public final void perform() {
		BattleScreen.openPlayerCountMenu();
	}
}

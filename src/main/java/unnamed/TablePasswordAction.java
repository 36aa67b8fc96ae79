/*
 * Action that opens BattleScreen's password dialog when performed.
 */
package unnamed;

public final class TablePasswordAction implements Action {
	
	private SettingsAction owner;

	TablePasswordAction(final SettingsAction owner) {
		this.owner = owner;
	}

	public final void perform() {
		BattleScreen.openPasswordDialog();
	}
}

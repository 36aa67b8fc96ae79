/*
 * Entry of the table settings menu that opens BattleScreen's player-count menu when performed.
 */
package unnamed;

public final class PlayerCountMenuAction implements Action {
	
	private SettingsAction owner;

	PlayerCountMenuAction(final SettingsAction owner) {
		this.owner = owner;
	}
	
	public final void perform() {
		BattleScreen.openPlayerCountMenu();
	}
}

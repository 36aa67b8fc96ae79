/*
 * Performing it opens the kick menu through the static BattleScreen.openKickMenu.
 */
package unnamed;

public final class ShowKickMenuAction implements Action {
	
	private BattleScreen owner;

	ShowKickMenuAction(final BattleScreen owner) {
		this.owner = owner;
	}
	
	public final void perform() {
		BattleScreen.openKickMenu();
	}
}

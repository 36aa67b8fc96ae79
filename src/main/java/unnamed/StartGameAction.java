/*
 * Starts a battle round: clears the screen's flags, leaves the current table, sends the room id,
 * asks for confirmation only at two slots, then relayouts and opens the VIP site.
 */
package unnamed;

import main.GameScreen;

public final class StartGameAction implements Action {
	
	private BattleScreen owner;

	StartGameAction(final BattleScreen owner) {
		this.owner = owner;
	}
	
	public final void perform() {
		this.owner.resetFlags();
		Dialog.getInstance().leaveTable(BattleScreen.roomId, BattleScreen.roomSeed);
		NetworkSender2.getInstance().sendSelectIndex(BattleScreen.roomId);

		// The confirmation prompt appears only when slotCount is exactly 2.
		if (BattleScreen.slotCount == 2) {
			this.owner.showConfirm("");
		}
		
		BattleScreen.updateLayout();
		GameScreen.showPvipSite();
	}
}

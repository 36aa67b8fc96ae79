/*
 * Calls GameScreen.showPvipSite, then sends the stored BattleScreen.roomId through
 * sendSelectIndex.
 */
package unnamed;

import main.GameScreen;

public final class ReturnToRoomAction implements Action {
	
	ReturnToRoomAction() {
	}

	public final void perform() {
		GameScreen.showPvipSite();
		NetworkSender2.getInstance().sendSelectIndex(BattleScreen.roomId);
	}
}

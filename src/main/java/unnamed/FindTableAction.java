/*
 * Calls GameScreen.showPvipSite, then sends a find-table request.
 */
package unnamed;

import main.GameScreen;

public final class FindTableAction implements Action {
	
	FindTableAction() {
	}

	public final void perform() {
		GameScreen.showPvipSite();
		NetworkSender2.getInstance().sendFindTable();
	}
}

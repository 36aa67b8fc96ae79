/*
 * Like FindTableAction, but loads TableListScreen assets between showing the screen and sending
 * the request.
 */
package unnamed;

import main.GameScreen;

public final class FindTableFromMenuAction implements Action {

	FindTableFromMenuAction() {
	}

	public final void perform() {
		GameScreen.showPvipSite();
		TableListScreen.loadAssets();
		NetworkSender2.getInstance().sendFindTable();
	}
}

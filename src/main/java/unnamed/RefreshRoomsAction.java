/*
 * Calls GameScreen.showPvipSite, then sends a quit request through the NetworkSender2 singleton.
 */
package unnamed;

import main.GameScreen;

public final class RefreshRoomsAction implements Action {

	RefreshRoomsAction() {
	}

	public final void perform() {
		GameScreen.showPvipSite();
		NetworkSender2.getInstance().sendQuit();
	}
}

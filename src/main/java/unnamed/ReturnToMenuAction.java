/*
 * Action that closes PacketSender2 with World.tileIds and 1, then calls GameScreen.showPvipSite.
 */
package unnamed;

import main.GameScreen;

public final class ReturnToMenuAction implements Action {

	ReturnToMenuAction() {
	}

	public final void run() {
		PacketSender2.getInstance().close(World.tileIds, 1);
		GameScreen.showPvipSite();
	}
}

/*
 * Action that sends World.tileIds with PacketSender2.sendOp46 and 1, then calls GameScreen.showPvipSite.
 */
package unnamed;

import main.GameScreen;

public final class ReturnToMenuAction implements Action {

	ReturnToMenuAction() {
	}

	public final void perform() {
		PacketSender2.getInstance().sendOp46(World.tileIds, 1);
		GameScreen.showPvipSite();
	}
}

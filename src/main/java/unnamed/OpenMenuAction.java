/*
 * Asks the dialog to request the local player's bag, by layer id.
 */
package unnamed;

import main.GameMidlet;

public final class OpenMenuAction implements Action {
	OpenMenuAction() {
	}

	public final void perform() {
		Dialog.getInstance().requestBag(GameMidlet.player.layer);
	}
}

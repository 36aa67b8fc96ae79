package unnamed;

import main.GameMidlet;

public final class OpenMenuAction implements Action {
	OpenMenuAction() {
	}

	public final void perform() {
		Dialog.getInstance().showMenu(GameMidlet.player.layer);
	}
}

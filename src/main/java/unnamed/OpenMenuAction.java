package unnamed;

import main.GameMidlet;

public final class OpenMenuAction implements Action {
	OpenMenuAction() {
	}

	public final void perform() {
		RequestWriter.getInstance().requestBag(GameMidlet.player.layer);
	}
}

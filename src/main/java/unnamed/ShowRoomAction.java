package unnamed;

import main.GameMidlet;
import main.GameScreen;

public final class ShowRoomAction implements Action {

	ShowRoomAction() {
	}

	public final void perform() {
		GameScreen.showPvipSite();
		Dialog.getInstance().requestPlayerInfo(GameMidlet.player.layer);
	}
}

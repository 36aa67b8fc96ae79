package unnamed;

import main.GameMidlet;
import main.GameScreen;

public final class ShowRoomAction implements Action {

	ShowRoomAction() {
	}

	public final void perform() {
		GameScreen.showPvipSite();
		RequestWriter.getInstance().requestPlayerInfo(GameMidlet.player.layer);
	}
}

package unnamed;

import main.GameScreen;

public final class StartNewGameAction implements Action {

	StartNewGameAction() {
	}

	public final void perform() {
		GameScreen.showPvipSite();
		FarmScreen2.loadAssets();
		NetworkSender2.getInstance().sendLeaveRoom();
	}
}

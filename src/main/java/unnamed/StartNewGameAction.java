package unnamed;

import main.GameScreen;

public final class StartNewGameAction implements Action {

	StartNewGameAction() {
	}

	public final void perform() {
		GameScreen.showPvipSite();
		TableListScreen.loadAssets();
		NetworkSender2.getInstance().sendFindTable();
	}
}

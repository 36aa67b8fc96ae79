package unnamed;

import main.GameScreen;

public final class SyncDataAction implements Action {

	SyncDataAction() {
	}

	public final void perform() {
		GameScreen.showPvipSite();
		NetworkSender2.getInstance().sendQuit();
	}
}

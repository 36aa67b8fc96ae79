package unnamed;

import main.GameScreen;

public final class ReturnHomeAction implements Action {
	ReturnHomeAction() {
	}

	public final void perform() {
		if (GameScreen.currentScene == Images.getHomeScene()) {
			GameScreen.showPvipSite();
			Dialog.getInstance().show(8);
		}
	}
}

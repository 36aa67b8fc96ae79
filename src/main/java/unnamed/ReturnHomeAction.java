/*
 * Only when the current scene is the Images instance does it call showPvipSite and switch the
 * dialog to screen 8.
 */
package unnamed;

import main.GameScreen;

public final class ReturnHomeAction implements Action {
	ReturnHomeAction() {
	}

	public final void perform() {
		if (GameScreen.currentScene == Images.instance) {
			GameScreen.showPvipSite();
			Dialog.getInstance().changeScreen(8);
		}
	}
}

/*
 * Deactivates the scroll pad, calls GameScreen.showPvipSite, then has the Dialog change to screen
 * 9.
 */
package unnamed;

import main.GameScreen;

public final class ExitCommand implements Action {
	ExitCommand() {
	}

	public final void perform() {
		GameScreen.scrollPad.active = false;
		GameScreen.showPvipSite();
		Dialog.getInstance().changeScreen(9);
	}
}

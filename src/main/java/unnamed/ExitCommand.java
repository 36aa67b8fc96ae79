package unnamed;

import main.GameScreen;

public final class ExitCommand implements Action {
	ExitCommand() {
	}

	public final void execute() {
		GameScreen.scrollPad.active = false;
		GameScreen.showPortalSite();
		Dialog.getInstance().showScreen(9);
	}
}

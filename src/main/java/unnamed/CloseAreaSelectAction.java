/*
 * Turns off the shared scroll pad and re-enters the area select screen's parent screen.
 */
package unnamed;

import main.GameScreen;

public final class CloseAreaSelectAction implements Action {
	private AreaSelectScreen panel;

	CloseAreaSelectAction(AreaSelectScreen panel) {
		this.panel = panel;
	}

	public final void perform() {
		GameScreen.scrollPad.active = false;
		panel.parent.enter();
	}
}

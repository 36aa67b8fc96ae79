package unnamed;

import main.GameScreen;

public final class ResumeCommand implements Action {
	private AreaSelectScreen panel;

	ResumeCommand(AreaSelectScreen panel) {
		this.panel = panel;
	}

	public final void perform() {
		GameScreen.scrollPad.active = false;
		panel.parent.enter();
	}
}

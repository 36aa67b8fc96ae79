package unnamed;

import main.GameMidlet;
import main.GameScreen;

public final class ShowRoomAction implements Action {

	ShowRoomAction() {
	}

	public final void perform() {
		GameScreen.showWaiting();
		Dialog.getInstance().show(GameMidlet.instance.id);
	}
}

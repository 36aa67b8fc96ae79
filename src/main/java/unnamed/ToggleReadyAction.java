package unnamed;

import main.GameMidlet;
import main.GameScreen;

public final class ToggleReadyAction implements Action {
	private GameRoom game;

	ToggleReadyAction(GameRoom gameScene) {
		game = gameScene;
	}

	public final void perform() {
		if (game.ready && game.count >= 1) {
			GameScreen.showServerDialog("portal.example");
			Session.getInstance().startTime = System.currentTimeMillis();
			Session session = Session.getInstance();
			Session.getInstance().reset();
			GameScreen.connectServer();
			Dialog.getInstance().requestLogin(
					Session.getInstance().account.hashCode());
			Dialog.getInstance().connect(
					session.serverHost.getText().toLowerCase(),
					session.user.getText(), "1.8.6");
		} else if (!game.ready) {
			game.ready = true;
			game.prepare();
			game.count = 1 + MathUtil
					.randomInt(GameMidlet.levels[game.mode].length - 1);
			game.refresh();
		} else {
			game.ready = false;
		}
	}
}

package unnamed;

public final class CancelGameAction implements Action {
	private GameRoom game;

	CancelGameAction(GameRoom gameScene) {
		game = gameScene;
	}

	public final void perform() {
		game.ready = false;
		game.mode = 0;
		game.count = 0;
		Session.getInstance().leave();
	}
}

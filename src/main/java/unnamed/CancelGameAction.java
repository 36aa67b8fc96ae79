/*
 * Resets the list screen's expansion and selection to the first entry, then leaves the session.
 */
package unnamed;

public final class CancelGameAction implements Action {
	private ScrollListScreen game;

	CancelGameAction(ScrollListScreen gameScene) {
		game = gameScene;
	}

	public final void perform() {
		game.subExpanded = false;
		game.selectedIndex = 0;
		game.subIndex = 0;
		Session.getInstance().leave();
	}
}

/*
 * Drives a two-level server list on a ScrollListScreen. The first press expands the selected entry
 * at a random sub-entry, and a press while expanded with a sub-entry of 1 or more connects and
 * logs in. Any other press collapses the list.
 */
package unnamed;

import main.GameMidlet;
import main.GameScreen;

public final class PickCityAction implements Action {
	private ScrollListScreen game;

	PickCityAction(ScrollListScreen gameScene) {
		game = gameScene;
	}

	public final void perform() {
		if (game.subExpanded && game.subIndex >= 1) {
			GameScreen.showAlert("portal.example");
			Session.getInstance().startTime = System.currentTimeMillis();
			// session keeps the singleton fetched before reset, and login reads its account and
			// password fields after reset, so reset must leave those typed texts in place.
			Session session = Session.getInstance();
			Session.getInstance().reset();
			GameScreen.connectServer();
			Dialog.getInstance().requestLogin(
					Session.getInstance().accountField.getText().hashCode());
			Dialog.getInstance().login(
					session.accountField.getText().toLowerCase(),
					session.passwordField.getText(), "1.8.6");
		} else if (!game.subExpanded) {
			game.subExpanded = true;
			game.layout();
			// Adds 1 to the random pick over the selected entry's titles minus one, so the pick is
			// shifted past entry 0.
			game.subIndex = 1 + MathUtil
					.randomInt(GameMidlet.titles[game.selectedIndex].length - 1);
			game.clampScroll();
		} else {
			game.subExpanded = false;
		}
	}
}

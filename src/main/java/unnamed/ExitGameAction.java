/*
 * Action whose perform() exits the game through GameMidlet.exitGame().
 */
package unnamed;

import main.GameMidlet;

public final class ExitGameAction implements Action {

    ExitGameAction() {}

    public final void perform() {
        GameMidlet.exitGame();
    }
}

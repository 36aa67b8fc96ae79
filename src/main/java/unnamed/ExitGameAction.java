package unnamed;

import main.GameMidlet;

public final class ExitGameAction implements Action {

    ExitGameAction() {}

    public final void run() {
        GameMidlet.exitGame();
    }
}

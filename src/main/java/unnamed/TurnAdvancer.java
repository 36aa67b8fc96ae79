package unnamed;

import main.GameScreen;

public final class TurnAdvancer implements Action {

    TurnAdvancer() {
    }

    public final void run() {
        CityScreen.actionMenuIndex = GameScreen.menuScene.menuIndex + 2;

        if (CityScreen.actionMenuIndex > 6) {
            CityScreen.actionMenuIndex -= 6;
        }
    }
}

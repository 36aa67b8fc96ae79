package unnamed;

import main.GameScreen;

public final class TurnAdvancer implements Action {

    TurnAdvancer() {
    }

    public final void perform() {
        CityScreen.actionMenuIndex = GameScreen.menuScene.selectedIndex + 2;

        if (CityScreen.actionMenuIndex > 6) {
            CityScreen.actionMenuIndex -= 6;
        }
    }
}

/*
 * Sets CityScreen.playerMenuIndex to the menu selection plus 2, less 6 when above 6: selection 5
 * gives 7, stored as 1.
 */
package unnamed;

import main.GameScreen;

public final class TurnAdvancer implements Action {

    TurnAdvancer() {
    }

    public final void perform() {
        CityScreen.playerMenuIndex = GameScreen.menuScene.selectedIndex + 2;

        if (CityScreen.playerMenuIndex > 6) {
            CityScreen.playerMenuIndex -= 6;
        }
    }
}

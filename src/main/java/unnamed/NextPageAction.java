/*
 * Sets the emotion menu index to the selected index plus 2, wrapping past 9, so selection 8 gives
 * 10 and then 1.
 */
package unnamed;

import main.GameScreen;

public final class NextPageAction implements Action {
	NextPageAction() {
	}

	public final void perform() {
		if ((CityScreen.emotionMenuIndex = GameScreen.menuScene.selectedIndex + 2) > 9) {
			CityScreen.emotionMenuIndex -= 9;
		}

	}
}

/*
 * Opens the emotion menu of the given CityScreen when performed.
 */
package unnamed;

public final class EmotionMenuAction implements Action {
    private final CityScreen screen;

    EmotionMenuAction(CityScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        this.screen.showEmotionMenu();
    }
}

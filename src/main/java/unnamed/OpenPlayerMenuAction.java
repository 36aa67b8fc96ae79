/*
 * Shows the player menu of the given CityScreen when the command is performed.
 */
package unnamed;

public final class OpenPlayerMenuAction implements Action {
    private final CityScreen screen;

    OpenPlayerMenuAction(CityScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        this.screen.showPlayerMenu();
    }
}

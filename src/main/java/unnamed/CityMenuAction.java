/*
 * Brings up the main menu of the city screen it was built with.
 */
package unnamed;

public final class CityMenuAction implements Action {
    private final CityScreen screen;

    CityMenuAction(CityScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        this.screen.showMainMenu();
    }
}

/*
 * Holds one CityScreen and opens its action menu each time it is performed.
 */
package unnamed;

public final class ActionMenuAction implements Action {
    private final CityScreen screen;

    ActionMenuAction(CityScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        this.screen.showActionMenu();
    }
}

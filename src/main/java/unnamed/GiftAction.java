/*
 * Opens the gift shop of the given CityScreen when performed.
 */
package unnamed;

public final class GiftAction implements Action {
    private final CityScreen screen;

    GiftAction(CityScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        this.screen.showGiftShop();
    }
}

/*
 * Trade menu entry that shows the city screen's item list.
 */
package unnamed;

public final class TradeMenuAction implements Action {
    private final CityScreen screen;

    TradeMenuAction(CityScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        this.screen.showItemList();
    }
}

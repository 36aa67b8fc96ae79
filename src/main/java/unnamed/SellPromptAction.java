package unnamed;

import main.GameScreen;

// Asks the player to confirm the sale before sending it.
public final class SellPromptAction implements Action {

    private final PlacedItem offer;

    SellPromptAction(PlacedItem offer) {
        this.offer = offer;
    }

    public final void perform() {
        GameScreen.showConfirmDialog("Bạn có muốn bán?", new SellConfirmAction(this.offer));
    }
}

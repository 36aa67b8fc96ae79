package unnamed;

import main.GameScreen;

// Sends the sell request for the placed item once the player has confirmed.
public final class SellConfirmAction implements Action {

    private final PlacedItem offer;

    SellConfirmAction(PlacedItem offer) {
        this.offer = offer;
    }

    public final void perform() {
        HouseHandler.register();
        PacketSender2.getInstance().sendSell(this.offer);
        GameScreen.showPvipSite();
    }
}

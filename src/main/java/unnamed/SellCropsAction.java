/*
 * Action that sells the stored kind of farm produce once the player confirms, then calls GameScreen.showPvipSite.
 */
package unnamed;

import main.GameScreen;

public final class SellCropsAction implements Action {
    private final short itemId;

    SellCropsAction(short id) {
        itemId = id;
    }

    public final void perform() {
        PacketSender.getInstance().sendRemoveItem(itemId);
        GameScreen.showPvipSite();
    }
}

/*
 * Action that sends a removal request for the stored item id, then calls GameScreen.showPvipSite.
 */
package unnamed;

import main.GameScreen;

public final class ItemIdCommand implements Action {
    private final short itemId;

    ItemIdCommand(short id) {
        itemId = id;
    }

    public final void perform() {
        PacketSender.getInstance().sendRemoveItem(itemId);
        GameScreen.showPvipSite();
    }
}

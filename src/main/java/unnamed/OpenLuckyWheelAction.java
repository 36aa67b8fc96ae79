/*
 * First runs the shop grid's right soft-key action, then opens the lucky wheel over the current
 * scene for the owning item's id.
 */
package unnamed;

import main.GameScreen;

public final class OpenLuckyWheelAction implements Action {
    private final ItemDef2 owner;

    OpenLuckyWheelAction(ItemDef2 owner) {
        this.owner = owner;
    }

    public final void perform() {
        ShopGridScreen.getInstance().cmdRight.action.perform();
        LuckyWheelScreen.getInstance().open(GameScreen.currentScene, owner.id);
    }
}

package unnamed;

import main.GameScreen;

public final class OwnerRefreshAction implements Action {
    private final ItemDef2 owner;

    OwnerRefreshAction(ItemDef2 owner) {
        this.owner = owner;
    }

    public final void execute() {
        ((SoftKeyScreen) ShopGridScreen.getInstance()).cmdRight.action.execute();
        LuckyWheelScreen.getInstance().open(GameScreen.currentScene, owner.id);
    }
}

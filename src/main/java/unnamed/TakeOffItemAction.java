package unnamed;

import main.GameMidlet;

public final class TakeOffItemAction implements Action {
    private final ItemDef2 hero;
    private final EffectRef item;
    private CityScreen scene;

    TakeOffItemAction(CityScreen scene, ItemDef2 hero, EffectRef item) {
        this.scene = scene;
        this.hero = hero;
        this.item = item;
    }

    public final void perform() {
        Dialog.getInstance().takeOffItem(hero.id, 1);
        GameMidlet.player.effects.removeElement(item);
        ShopGridScreen.getInstance().removeSelected();
        scene.showPlayerDetail(GameMidlet.player, GameMidlet.playerStats);
    }
}

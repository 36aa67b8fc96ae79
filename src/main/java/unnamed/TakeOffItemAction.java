/*
 * Takes an item off the player: asks Dialog to take off one of the item's id, drops its effect
 * from the player, removes the shop grid's selected entry, then redraws the player detail.
 */
package unnamed;

import main.GameMidlet;

public final class TakeOffItemAction implements Action {
    private final ItemDef2 itemDef;
    private final EffectRef effect;
    private CityScreen scene;

    TakeOffItemAction(CityScreen scene, ItemDef2 itemDef, EffectRef effect) {
        this.scene = scene;
        this.itemDef = itemDef;
        this.effect = effect;
    }

    public final void perform() {
        Dialog.getInstance().takeOffItem(itemDef.id, 1);
        GameMidlet.player.effects.removeElement(effect);
        ShopGridScreen.getInstance().removeSelected();
        scene.showPlayerDetail(GameMidlet.player, GameMidlet.playerStats);
    }
}

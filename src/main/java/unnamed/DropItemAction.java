/*
 * Discards an item from every place that holds it, then redraws the player detail.
 */
package unnamed;

import main.GameMidlet;

public final class DropItemAction implements Action {
   private CityScreen menu;
   private final ItemDef2 itemDef;
   private final EffectRef effect;

   DropItemAction(CityScreen menu, ItemDef2 itemDef, EffectRef effect) {
      this.menu = menu;
      this.itemDef = itemDef;
      this.effect = effect;
   }

   public final void perform() {
      // The Dialog is asked to remove the item by its definition id, and the matching EffectRef is
      // dropped from the local list.
      Dialog.getInstance().removeItem(this.itemDef.id, 0);
      GameMidlet.localItems.removeElement(this.effect);
      ShopGridScreen grid = ShopGridScreen.getInstance();
      grid.removeSelected();
      // Runs last, so the detail is drawn once the list and the grid no longer hold the item.
      this.menu.showPlayerDetail(GameMidlet.player, GameMidlet.playerStats);
   }
}

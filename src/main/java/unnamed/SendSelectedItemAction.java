/*
 * Action that asks Dialog to use the slot's item on CityScreen's selected player, or with target
 * -1 when no player is selected.
 */
package unnamed;

public final class SendSelectedItemAction implements Action {
   private final ItemSlot slot;

   SendSelectedItemAction(ItemSlot slot) {
      this.slot = slot;
   }

   public final void perform() {
      if (CityScreen.selectedPlayer != null) {
         Dialog.getInstance().requestUse(this.slot.itemId, CityScreen.selectedPlayer.layer);
      } else {
         Dialog.getInstance().requestUse(this.slot.itemId, -1);
      }
   }
}

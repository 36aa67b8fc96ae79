package unnamed;

public final class SendSelectedItemAction implements Action {
   private final ItemSlot slot;

   SendSelectedItemAction(ItemSlot slot) {
      this.slot = slot;
   }

   public final void execute() {
      if (CityScreen.selectedPlayer != null) {
         Dialog.getInstance().sendUseItem(this.slot.itemId, CityScreen.selectedPlayer.id);
      } else {
         Dialog.getInstance().sendUseItem(this.slot.itemId, -1);
      }
   }
}

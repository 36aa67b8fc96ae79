/*
 * Chooses a follow-up from code and slot. Code 99 asks to open the lucky wheel. Otherwise slot -1
 * goes straight to the purchase confirmation, and any other slot asks with labels[choice] before a
 * PlantAction. code is checked first, so code 99 ignores slot.
 */
package unnamed;

import main.GameScreen;

public final class SpinAction implements Action {
   private final int code;
   private final int slot;
   private final ItemDef2 itemDef;
   private final String[] labels;
   private final int choice;

   SpinAction(int code, int slot, ItemDef2 itemDef, String[] labels, int choice) {
      this.code = code;
      this.slot = slot;
      this.itemDef = itemDef;
      this.labels = labels;
      this.choice = choice;
   }

   public final void perform() {
      if (this.code == 99) {
         GameScreen.showConfirmDialog("Ban có muốn quay số món đồ này không ?", new OpenLuckyWheelAction(this.itemDef));
      } else if (this.slot == -1) {
         ShopMenu.confirmPurchase(this.itemDef);
      } else {
         GameScreen.showConfirmDialog(this.labels[this.choice], new PlantAction(this.slot, this.code, this.choice));
      }

   }
}

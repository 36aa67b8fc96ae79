package unnamed;

import main.GameScreen;

public final class CloseMenuAction implements Action {
   private Inventory menu;

   CloseMenuAction(Inventory menu) {
      this.menu = menu;
   }

   public final void perform() {
      GameScreen.scrollPad.active = false;
      Inventory inventory = this.menu;
      inventory.list.close();
      inventory.dialog = null;
   }
}

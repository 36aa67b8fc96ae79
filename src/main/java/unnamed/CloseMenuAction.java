/*
 * Hides the scroll pad and re-enters the panel's saved sub-screen, which must be non-null, then
 * drops the reference.
 */
package unnamed;

import main.GameScreen;

public final class CloseMenuAction implements Action {
   private FarmPanel menu;

   CloseMenuAction(FarmPanel menu) {
      this.menu = menu;
   }

   public final void perform() {
      GameScreen.scrollPad.active = false;
      FarmPanel inventory = this.menu;
      inventory.subScreen.enter();
      inventory.subScreen = null;
   }
}

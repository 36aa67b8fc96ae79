/*
 * Opens the Pvip site, then opens the shop through its singleton.
 */
package unnamed;

import main.GameScreen;

public final class ExitAction implements Action {
   ExitAction() {
   }

   public final void perform() {
      GameScreen.showPvipSite();
      ShopMenu.getInstance();
      ShopMenu.showOpen();
   }
}

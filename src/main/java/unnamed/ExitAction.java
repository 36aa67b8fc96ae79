package unnamed;

import main.GameScreen;

public final class ExitAction implements Action {
   ExitAction() {
   }

   public final void run() {
      GameScreen.showPvipSite();
      ShopMenu.getInstance();
      ShopMenu.openShopScreen();
   }
}

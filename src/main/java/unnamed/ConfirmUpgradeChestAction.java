package unnamed;

import main.GameScreen;

public final class ConfirmUpgradeChestAction implements Action {
   ConfirmUpgradeChestAction() {
   }

   public final void perform() {
      Dialog.getInstance().notify(0);
      GameScreen.showPvipSite();
   }
}

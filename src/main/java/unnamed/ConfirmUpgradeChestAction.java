/*
 * Sends the chest upgrade request with mode 0, then calls GameScreen.showPvipSite.
 */
package unnamed;

import main.GameScreen;

public final class ConfirmUpgradeChestAction implements Action {
   ConfirmUpgradeChestAction() {
   }

   public final void perform() {
      Dialog.getInstance().upgradeChest(0);
      GameScreen.showPvipSite();
   }
}

/*
 * Asks to confirm a chest upgrade, but only when the unit is on the player's own layer. Otherwise
 * the action does nothing.
 */
package unnamed;

import main.GameMidlet;
import main.GameScreen;

public final class UpgradeChestAction implements Action {
   private final Unit unit;

   UpgradeChestAction(Unit unit) {
      this.unit = unit;
   }

   public final void perform() {
      if (this.unit.layer == GameMidlet.player.layer) {
         GameScreen.showConfirmDialog("Bạn có muốn nâng cấp rương không ?", new ConfirmUpgradeChestAction());
      }

   }
}

/*
 * Asks for confirmation only when the chest is on the player's layer; confirming runs a
 * StoreBoxAction for the same chest.
 */
package unnamed;

import main.GameMidlet;
import main.GameScreen;

public final class ConfirmStoreAction implements Action {

  private final Unit chest;

  ConfirmStoreAction(Unit unit) {
    chest = unit;
  }

  public final void perform() {
    if (chest.layer == GameMidlet.player.layer) {
      GameScreen.showConfirmDialog("B\u1ECF v\u00E0o r\u01B0\u01A1ng ?", new StoreBoxAction(chest));
    }
  }
}

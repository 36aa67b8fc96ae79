package unnamed;

import main.GameScreen;

/**
 * Stores the chest's lastItem through the Dialog singleton with flag 0, then opens the PVIP site
 * screen.
 */
public final class StoreBoxAction implements Action {

  private final Unit chest;

  StoreBoxAction(Unit unit) {
    chest = unit;
  }

  public final void perform() {
    Dialog.getInstance().storeItem(chest.lastItem, (byte) 0);
    GameScreen.showPvipSite();
  }
}

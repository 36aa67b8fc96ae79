package unnamed;

import main.GameScreen;

/**
 * Hands the tool's item id to the Dialog singleton for storing with flag 0, then opens the PVIP
 * site screen.
 */
public final class StoreItemAction implements Action {

  private final EffectRef tool;

  StoreItemAction(EffectRef ref) {
    tool = ref;
  }

  public final void perform() {
    Dialog.getInstance().storeItem(tool.itemId, (byte) 0);
    GameScreen.showPvipSite();
  }
}

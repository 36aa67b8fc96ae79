package unnamed;

import main.GameScreen;

public final class HarvestAction implements Action {

  private final ItemDef2 item;

  HarvestAction(ItemDef2 item) {
    this.item = item;
  }

  public final void perform() {
    GameScreen.closeDialog();
    CityScreen.getInstance().showShopItem(item.id);
    ((SoftKeyScreen) ShopGridScreen.getInstance()).cmdRight.action.perform();
  }
}

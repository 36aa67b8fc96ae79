/*
 * Closes the dialog, shows the item in the city screen's shop, then performs the shop grid's right
 * command as if it were pressed.
 */
package unnamed;

import main.GameScreen;

public final class ShowGiftItemAction implements Action {

  private final ItemDef2 item;

  ShowGiftItemAction(ItemDef2 item) {
    this.item = item;
  }

  public final void perform() {
    GameScreen.closeDialog();
    CityScreen.getInstance().showShopItem(item.id);
    ShopGridScreen.getInstance().cmdRight.action.perform();
  }
}

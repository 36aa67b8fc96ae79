/*
 * Marks the shop menu closed and resets its soft keys: left becomes the city screen's menu button,
 * and middle and right become null.
 */
package unnamed;

public final class CloseShopMenuAction implements Action {
   private ShopMenu owner;

   CloseShopMenuAction(ShopMenu owner) {
      this.owner = owner;
   }

   public final void perform() {
      this.owner.open = false;
      this.owner.cmdLeft = CityScreen.getInstance().menuButton;
      this.owner.cmdMid = null;
      this.owner.cmdRight = null;
   }
}

/*
 * Running the action passes its Buff to the static CityScreen.confirmPurchase, which handles the
 * rest.
 */
package unnamed;

public final class UseItemAction2 implements Action {
   private CityScreen screen;
   private final Buff item;

   UseItemAction2(CityScreen screen, Buff item) {
      this.screen = screen;
      this.item = item;
   }

   public final void perform() {
      CityScreen.confirmPurchase(this.item);
   }
}

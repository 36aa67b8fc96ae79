package unnamed;

public final class ResetViewAction implements Action {
   private ShopMenu owner;

   ResetViewAction(ShopMenu owner) {
      this.owner = owner;
   }

   public final void perform() {
      this.owner.open = false;
      this.owner.cmdLeft = CityScreen.getInstance().menuButton;
      this.owner.cmdMid = null;
      this.owner.cmdRight = null;
   }
}

package unnamed;

public final class RefreshAction5 implements Action {
   private ShopPanel owner;

   RefreshAction5(ShopPanel owner) {
      this.owner = owner;
   }

   public final void execute() {
      BattleScreen.openBet();
   }
}

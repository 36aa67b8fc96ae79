package unnamed;

public final class RefreshAction5 implements Action {
   private SettingsAction owner;

   RefreshAction5(SettingsAction owner) {
      this.owner = owner;
   }

   public final void perform() {
      BattleScreen.openBet();
   }
}

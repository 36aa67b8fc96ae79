package unnamed;

public final class RefreshAction implements Action {
   RefreshAction() {
   }

   public final void perform() {
      BattleScreen.current.playSelected();
   }
}

package unnamed;

public final class RefreshAction implements Action {
   RefreshAction() {
   }

   public final void run() {
      BattleScreen.current.refresh();
   }
}

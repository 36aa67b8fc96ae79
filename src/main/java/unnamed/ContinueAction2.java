package unnamed;

public final class ContinueAction2 implements Action {
   ContinueAction2() {
   }

   public final void perform() {
      BattleScreen.current.refreshAll();
   }
}

package unnamed;

public final class PauseAction implements Action {
   PauseAction() {
   }

   public final void perform() {
      BattleScreen.current.onReadyClicked();
   }
}

package unnamed;

public final class PauseAction implements Action {
   PauseAction() {
   }

   public final void run() {
      BattleScreen.current.onReadyClicked();
   }
}

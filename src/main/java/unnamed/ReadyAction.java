/*
 * Stateless action that reports a Ready click to the current battle screen.
 */
package unnamed;

public final class ReadyAction implements Action {
   ReadyAction() {
   }

   public final void perform() {
      BattleScreen.current.onReadyClicked();
   }
}

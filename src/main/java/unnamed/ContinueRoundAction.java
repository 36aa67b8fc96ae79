/*
 * Refreshes everything on the current battle screen through BattleScreen.current.
 */
package unnamed;

public final class ContinueRoundAction implements Action {
   ContinueRoundAction() {
   }

   public final void perform() {
      BattleScreen.current.refreshAll();
   }
}

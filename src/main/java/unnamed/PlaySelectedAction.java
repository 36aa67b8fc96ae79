/*
 * Stateless action that runs playSelected on the battle screen held in BattleScreen.current.
 */
package unnamed;

public final class PlaySelectedAction implements Action {
   PlaySelectedAction() {
   }

   public final void perform() {
      BattleScreen.current.playSelected();
   }
}

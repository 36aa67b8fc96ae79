/*
 * Stateless action that calls BattleScreen.resetRound when performed.
 */
package unnamed;

public final class ResetBattleRoundAction implements Action {

  ResetBattleRoundAction() {
  }

  public final void perform() {
    BattleScreen.resetRound();
  }
}

/*
 * Calls BattleScreen's static openBet when the command runs.
 */
package unnamed;

public final class OpenBetAction implements Action {
   private SettingsAction owner;

   OpenBetAction(SettingsAction owner) {
      this.owner = owner;
   }

   public final void perform() {
      BattleScreen.openBet();
   }
}

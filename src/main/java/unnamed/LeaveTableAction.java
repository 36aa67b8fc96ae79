/*
 * Delegates leaving the card table to the owning BattleScreen's onExit method.
 */
package unnamed;

public final class LeaveTableAction implements Action {
   private BattleScreen owner;

   LeaveTableAction(BattleScreen owner) {
      this.owner = owner;
   }

   public final void perform() {
      this.owner.onExit();
   }
}

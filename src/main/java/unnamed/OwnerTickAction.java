package unnamed;

public final class OwnerTickAction implements Action {
   private BattleScreen owner;

   OwnerTickAction(BattleScreen owner) {
      this.owner = owner;
   }

   public final void perform() {
      this.owner.onExit();
   }
}

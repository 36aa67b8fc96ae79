package unnamed;

public final class ToggleChoiceAction implements Action {
   private FarmScreen owner;
   private final Buff target;
   private final Animal choice;

   ToggleChoiceAction(FarmScreen owner, Buff target, Animal choice) {
      this.owner = owner;
      this.target = target;
      this.choice = choice;
   }

   public final void perform() {
      if (World.targetActor != null) {
         FarmScreen.plantSeed(target, this.choice.kind == 1 ? 0 : 1);
      }
   }
}

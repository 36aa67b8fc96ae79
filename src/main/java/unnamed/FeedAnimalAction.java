/*
 * Feeds the chosen Buff through FarmScreen.plantSeed, but only while World.targetActor is set.
 */
package unnamed;

public final class FeedAnimalAction implements Action {
   private FarmScreen owner;
   private final Buff feed;
   private final Animal animal;

   FeedAnimalAction(FarmScreen owner, Buff feed, Animal animal) {
      this.owner = owner;
      this.feed = feed;
      this.animal = animal;
   }

   public final void perform() {
      if (World.targetActor != null) {
         // An animal of kind 1 selects mode 0; any other kind selects mode 1.
         FarmScreen.plantSeed(feed, this.animal.kind == 1 ? 0 : 1);
      }
   }
}

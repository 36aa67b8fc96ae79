/*
 * Uses an item on the targeted animal: nothing happens without World.targetActor. An item with
 * flags 4 also applies farm action 4 for the buff's item id, then the build request goes out with
 * the farm, target's layer and item id.
 */
package unnamed;

public final class UseOnAnimalAction implements Action {
   private FarmScreen owner;
   private final Sprite itemData;
   private final Buff target;

   UseOnAnimalAction(FarmScreen owner, Sprite itemData, Buff target) {
      this.owner = owner;
      this.itemData = itemData;
      this.target = target;
   }

   public final void perform() {
      if (World.targetActor != null) {
         if (itemData.flags == 4) {
            FarmScreen.applyActionFromMenu(owner, (byte) 4, target.itemId);
         }

         PacketSender.getInstance().buildItem(FarmScreen.farmId, ((Actor) World.targetActor).layer, target.itemId);
      }
   }
}

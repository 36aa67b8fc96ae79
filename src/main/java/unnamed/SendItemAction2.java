package unnamed;

public final class SendItemAction2 implements Action {
   private FarmScreen owner;
   private final Sprite state;
   private final Buff target;

   SendItemAction2(FarmScreen owner, Sprite state, Buff target) {
      this.owner = owner;
      this.state = state;
      this.target = target;
   }

   public final void perform() {
      if (World.targetActor != null) {
         if (state.flags == 4) {
            FarmScreen.applyActionFromMenu(owner, (byte) 4, target.itemId);
         }

         PacketSender.getInstance().buildItem(FarmScreen.farmId, ((Actor) World.targetActor).layer, target.itemId);
      }
   }
}

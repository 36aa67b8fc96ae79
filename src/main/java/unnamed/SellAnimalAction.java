/*
 * Sends sendCleanAnimal for the current FarmScreen.farmId and the stored slot through
 * PacketSender.
 */
package unnamed;

public final class SellAnimalAction implements Action {
   private final byte slot;

   SellAnimalAction(byte slot) {
      this.slot = slot;
   }

   public final void perform() {
      PacketSender.getInstance().sendCleanAnimal(FarmScreen.farmId, this.slot);
   }
}

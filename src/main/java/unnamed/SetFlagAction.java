package unnamed;

public final class SetFlagAction implements Action {
   private final byte flag;

   SetFlagAction(byte flag) {
      this.flag = flag;
   }

   public final void perform() {
      PacketSender.getInstance().sendCleanAnimal(FarmScreen.farmId, this.flag);
   }
}

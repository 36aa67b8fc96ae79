package unnamed;

public final class CloseSoundMenuAction implements Action {
   CloseSoundMenuAction() {
   }

   public final void perform() {
      NeighborRegistry.getInstance().open(false);
   }
}

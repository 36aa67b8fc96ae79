package unnamed;

public final class CloseSoundMenuAction implements Action {
   CloseSoundMenuAction() {
   }

   public final void execute() {
      NeighborRegistry.getInstance().setOpen(false);
   }
}

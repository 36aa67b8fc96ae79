/*
 * Releases the held neighbor registry through the static NeighborRegistry.release call.
 */
package unnamed;

public final class CloseScreenAction implements Action {
   private final NeighborRegistry screen;

   CloseScreenAction(NeighborRegistry screen) {
      this.screen = screen;
   }

   public final void perform() {
      NeighborRegistry.release(this.screen);
   }
}

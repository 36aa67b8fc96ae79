/*
 * Performing it calls onSelect on the NeighborRegistry screen it was built with.
 */
package unnamed;

public final class SendMessageAction implements Action {
   private final NeighborRegistry screen;

   SendMessageAction(NeighborRegistry screen) {
      this.screen = screen;
   }

   public final void perform() {
      this.screen.onSelect();
   }
}

/*
 * Clears the menu of the Images screen passed in at construction.
 */
package unnamed;

public final class ClosePasswordAction implements Action {
   private final Images screen;

   ClosePasswordAction(Images screen) {
      this.screen = screen;
   }

   public final void perform() {
      this.screen.clearMenu();
   }
}

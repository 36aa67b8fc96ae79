/*
 * Soft-key action that has its Images screen build its menu.
 */
package unnamed;

public final class ChangePasswordAction implements Action {
   private final Images screen;

   ChangePasswordAction(Images screen) {
      this.screen = screen;
   }

   public final void perform() {
      this.screen.initMenu();
   }
}

/*
 * Clears the session's remember flag, so the settings menu offers the remember entry again.
 */
package unnamed;

public final class RememberOffAction implements Action {
   private Session screen;

   RememberOffAction(Session screen) {
      this.screen = screen;
   }

   public final void perform() {
      this.screen.remember = false;
   }
}

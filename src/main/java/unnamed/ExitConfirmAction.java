/*
 * Asks for confirmation before quitting; confirming runs a QuitAction.
 */
package unnamed;

import main.GameScreen;

public final class ExitConfirmAction implements Action {
   ExitConfirmAction() {
   }

   public final void perform() {
      GameScreen.showConfirmDialog("Bạn có muốn thoát?", new QuitAction());
   }
}

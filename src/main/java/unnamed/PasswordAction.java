/*
 * Shows the shop scene's password input ("Mật khẩu:") and makes it the active dialog.
 */
package unnamed;

import main.GameScreen;

public final class PasswordAction implements Action {
   PasswordAction() {
   }

   public final void perform() {
      GameScreen.shopScene.show("Mật khẩu:", new SetHousePasswordAction(), 2);
      GameScreen.activeDialog = GameScreen.shopScene;
   }
}

/*
 * Opens the shop-scene text prompt for the account name and makes it the active dialog; the
 * session argument is not kept.
 */
package unnamed;

import main.GameScreen;

public final class ForgotPasswordAction implements Action {
   ForgotPasswordAction(Session session) {
   }

   public final void perform() {
      GameScreen.shopScene.show("Tên tài khoản", new PhoneNumberPromptAction(this), 3);
      GameScreen.activeDialog = GameScreen.shopScene;
   }
}

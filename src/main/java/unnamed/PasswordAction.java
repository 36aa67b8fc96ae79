package unnamed;

import main.GameScreen;

public final class PasswordAction implements Action {
   PasswordAction() {
   }

   public final void run() {
      GameScreen.shopScene.addMenuItem("Mật khẩu:", new EnterMapAction(), 2);
      GameScreen.activeDialog = GameScreen.shopScene;
   }
}

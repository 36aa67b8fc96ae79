package unnamed;

import main.GameScreen;

public final class PasswordAction implements Action {
   PasswordAction() {
   }

   public final void perform() {
      GameScreen.textPrompt.show("Mật khẩu:", new SetHousePasswordAction(), 2);
      GameScreen.activeDialog = GameScreen.textPrompt;
   }
}

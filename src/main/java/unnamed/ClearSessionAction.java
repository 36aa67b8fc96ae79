package unnamed;

import main.GameScreen;

public final class ClearSessionAction implements Action {
   ClearSessionAction() {
   }

   public final void perform() {
      GameScreen.closeDialog();
      MessageDialog.instance = null;
   }
}

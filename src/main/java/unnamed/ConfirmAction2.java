package unnamed;

import main.GameScreen;

public final class ConfirmAction2 implements Action {
   ConfirmAction2() {
   }

   public final void perform() {
      Dialog.getInstance().notify(0);
      GameScreen.showPvipSite();
   }
}

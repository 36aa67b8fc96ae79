package unnamed;

import main.GameScreen;

public final class ContinueAction3 implements Action {
   ContinueAction3() {
   }

   public final void perform() {
      NetworkSender.getInstance().sendPing();
      GameScreen.showPvipSite();
   }
}

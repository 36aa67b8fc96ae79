/*
 * Sends a ping to the server, then calls GameScreen.showPvipSite.
 */
package unnamed;

import main.GameScreen;

public final class FinishFishingAction implements Action {
   FinishFishingAction() {
   }

   public final void perform() {
      NetworkSender.getInstance().sendPing();
      GameScreen.showPvipSite();
   }
}

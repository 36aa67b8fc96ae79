/*
 * Action that sends the local player's own layer as the target, then calls showPvipSite.
 */
package unnamed;

import main.GameMidlet;
import main.GameScreen;

public final class ConfirmSelfAction implements Action {
   ConfirmSelfAction() {
   }

   public final void perform() {
      PacketSender2.getInstance().sendTarget(GameMidlet.player.layer);
      GameScreen.showPvipSite();
   }
}

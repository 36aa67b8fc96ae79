package unnamed;

import main.GameMidlet;
import main.GameScreen;

public final class ConfirmSelfAction implements Action {
   ConfirmSelfAction() {
   }

   public final void execute() {
      PacketSender2.getInstance().sendTarget(GameMidlet.localPlayer.id);
      GameScreen.showPvipSite();
   }
}

/*
 * Unless the player is in state 2 or 13, returns to the city screen first; then sends an empty
 * packet of type 82, shows the pvip site screen and removes the fishing scene's middle soft key.
 */
package unnamed;

import main.GameMidlet;
import main.GameScreen;

public final class CastRodAction implements Action {
   private FishingScene scene;

   CastRodAction(FishingScene scene) {
      this.scene = scene;
   }

   public final void perform() {
      if (GameMidlet.player.state != 2 && GameMidlet.player.state != 13) {
         CityScreen.getInstance().enter();
      }

      PacketWriter writer;
      (writer = NetworkSender.getInstance()).open((byte)82);
      writer.close();
      GameScreen.showPvipSite();
      this.scene.cmdMid = null;
   }
}

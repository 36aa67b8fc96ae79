/*
 * Action that sends the layer of the friend at NeighborRegistry's selected index as the target,
 * then calls showPvipSite.
 */
package unnamed;

import main.GameScreen;

public final class ConfirmSelectedAction implements Action {
   ConfirmSelectedAction() {
   }

   public final void perform() {
      // selectedIndex must lie within friends, or elementAt throws.
      Unit neighbor = (Unit)NeighborRegistry.friends.elementAt(NeighborRegistry.getInstance().selectedIndex);
      PacketSender2.getInstance().sendTarget(neighbor.layer);
      GameScreen.showPvipSite();
   }
}

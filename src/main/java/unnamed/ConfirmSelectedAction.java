package unnamed;

import main.GameScreen;

public final class ConfirmSelectedAction implements Action {
   ConfirmSelectedAction() {
   }

   public final void execute() {
      Unit neighbor = (Unit)NeighborRegistry.neighbors.elementAt(NeighborRegistry.getInstance().selectedIndex);
      PacketSender2.getInstance().sendTarget(neighbor.layer);
      GameScreen.showPvipSite();
   }
}

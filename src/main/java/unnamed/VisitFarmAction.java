/*
 * Shows the site screen, makes sure the FarmScreen instance exists, then requests the farm of the
 * friend at the screen's selected index by its layer.
 */
package unnamed;

import main.GameScreen;

public final class VisitFarmAction implements Action {
    private NeighborRegistry screen;

    VisitFarmAction(NeighborRegistry screen) {
        this.screen = screen;
    }

    public final void perform() {
        GameScreen.showPvipSite();
        FarmScreen.getInstance();
        FarmScreen.requestSave(((Unit)NeighborRegistry.friends.elementAt(this.screen.selectedIndex)).layer);
    }
}

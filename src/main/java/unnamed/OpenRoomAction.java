package unnamed;

import main.GameScreen;

public final class OpenRoomAction implements Action {
    private NeighborRegistry screen;

    OpenRoomAction(NeighborRegistry screen) {
        this.screen = screen;
    }

    public final void perform() {
        GameScreen.showPvipSite();
        FarmScreen.getInstance();
        FarmScreen.requestSave(((Unit)NeighborRegistry.friends.elementAt(this.screen.selectedIndex)).layer);
    }
}

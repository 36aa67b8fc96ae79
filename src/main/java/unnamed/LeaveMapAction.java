/*
 * Shows the Pvip site, then on level 10 sends position 9, -1 to the server; on any other level it
 * opens the shop menu instead.
 */
package unnamed;

import main.GameScreen;

public final class LeaveMapAction implements Action {
    LeaveMapAction() {
    }

    public final void perform() {
        GameScreen.showPvipSite();
        if (World.currentLevel == 10) {
            NetworkSender.getInstance().sendPosition(9, -1);
        } else {
            ShopMenu.getInstance();
            ShopMenu.showOpen();
        }
    }
}

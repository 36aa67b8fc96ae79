/*
 * Calls GameScreen.showPvipSite, then asks the shared Dialog for player info on the local player's
 * layer.
 */
package unnamed;

import main.GameMidlet;
import main.GameScreen;

public final class StatsAction
implements Action
{
    StatsAction() {
    }
    
    public final void perform() {
        GameScreen.showPvipSite();
        Dialog.getInstance().requestPlayerInfo(GameMidlet.player.layer);
    }
}

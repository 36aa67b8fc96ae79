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
        RequestWriter.getInstance().requestPlayerInfo(GameMidlet.player.layer);
    }
}

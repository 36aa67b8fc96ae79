package unnamed;

import main.GameScreen;

public final class BackAction implements Action {
	
	BackAction() {
	}

	public final void perform() {
		GameScreen.showPvipSite();
		NetworkSender2.getInstance().sendSelectIndex(BattleScreen.roomId);
	}
}

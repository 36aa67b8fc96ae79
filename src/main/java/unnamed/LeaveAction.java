package unnamed;

import main.GameScreen;

public final class LeaveAction implements Action {
	
	LeaveAction() {
	}

	public final void perform() {
		GameScreen.showPvipSite();
		NetworkSender2.getInstance().sendLeaveRoom();
	}
}

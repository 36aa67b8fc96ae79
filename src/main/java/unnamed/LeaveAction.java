package unnamed;

import main.GameScreen;

public final class LeaveAction implements Action {
	
	LeaveAction() {
	}

	public final void perform() {
		GameScreen.showLoading();
		NetworkSender2.getInstance().sendLeaveRoom();
	}
}

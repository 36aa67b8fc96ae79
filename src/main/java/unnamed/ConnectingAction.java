package unnamed;

import main.GameScreen;

public final class ConnectingAction implements Action {
	
	private MenuOpenAction owner;

	ConnectingAction(final MenuOpenAction owner) {
		this.owner = owner;
	}

	public final void perform() {
		GameScreen.showAlert("Xin ch\u1edd");
		NetworkSender2.getInstance().sendSelectIndex(this.owner.owner.selectedIndex);
	}
}

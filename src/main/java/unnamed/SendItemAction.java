package unnamed;

import main.GameScreen;

public final class SendItemAction implements Action {
	
	private FarmScreen2 owner;

	SendItemAction(final FarmScreen2 owner) {
		this.owner = owner;
	}
	
	public final void perform() {
		final ItemData item = (ItemData) this.owner.plots.elementAt(this.owner.cursorIndex);
		NetworkSender2.getInstance().sendUtfString(owner.selectedIndex, item.itemId, GameScreen.shopScene.panel.getText());
		GameScreen.closeDialog();
	}
}

/*
 * Confirms a purchase by sending the shop panel's text with the stored item id and the value 1,
 * then closes the dialog.
 */
package unnamed;

import main.GameScreen;

public final class ConfirmAction3 implements Action {
	private final int itemId;

	ConfirmAction3(int itemId) {
		this.itemId = itemId;
	}

	public final void perform() {
		PacketSender2.getInstance().sendPurchase(GameScreen.shopScene.panel.getText(), this.itemId, 1);
		GameScreen.closeDialog();
	}
}

/*
 * Action that reads an amount from the shop scene's field, checks it against the player's coins at
 * the panel's index, and sends it with sendFertilize.
 */
package unnamed;

import main.GameMidlet;
import main.GameScreen;

public final class BuyAmountAction implements Action {

	private FarmPanel item;

	BuyAmountAction(FarmPanel item) {
		this.item = item;
	}

	public final void perform() {
		try {
			// An empty field does nothing; non-numeric text is caught after the dialog has closed.
			if (GameScreen.shopScene.panel.getText().equals("")) {
				return;
			}

			GameScreen.closeDialog();
			int amount = Integer.parseInt(GameScreen.shopScene.panel.getText());
			if (GameMidlet.player.stats[this.item.selected] < amount) {
				GameScreen.showMessage("Bạn không đủ tiền");
				return;
			}

			// Index 0 sends 1 as the second argument, any other index sends 0.
			PacketSender.getInstance().sendFertilize(amount, this.item.selected == 0 ? 1 : 0);
			GameScreen.showPvipSite();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}

package unnamed;

import main.GameScreen;

public final class SetBetAction implements Action {
	SetBetAction() {}

	public final void perform() {
		try {
			/* Parse the text field content as the bet */
			int bet = Integer.parseInt(GameScreen.shopScene.panel.getText());

			if (bet < 0) {
				return;
			}

			GameScreen.closeDialog();
			Dialog.getInstance().setBet(BattleScreen.roomId, BattleScreen.roomSeed, bet);
		} catch (Exception e) {
			/* Invalid input or failure, do nothing */
			return;
		}
	}
}

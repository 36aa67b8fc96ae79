package unnamed;

import main.GameScreen;

public final class ParseInputAction implements Action {
	ParseInputAction() {}

	public final void perform() {
		try {
			/* Parse the text field content as an integer index */
			int index = Integer.parseInt(GameScreen.shopScene.panel.getText());

			if (index < 0) {
				return;
			}

			GameScreen.closeDialog();
			Dialog.getInstance().setBet(BattleScreen.roomId, BattleScreen.roomSeed, index);
		} catch (Exception e) {
			/* Invalid input or failure, do nothing */
			return;
		}
	}
}

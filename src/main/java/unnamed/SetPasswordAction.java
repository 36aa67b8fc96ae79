/*
 * Sets the current room's password from the shop panel's text, then shows a confirmation whatever
 * the outcome.
 */
package unnamed;

import main.GameScreen;

public final class SetPasswordAction implements Action {

	SetPasswordAction() {
	}

	public final void perform() {
		Dialog.getInstance().setPassword(BattleScreen.roomId,
				BattleScreen.roomSeed,
				GameScreen.shopScene.panel.getText());
		GameScreen.showMessage("Đã đặt mật khẩu cho bàn chơi.");
	}
}

package unnamed;

import java.util.Vector;

import main.GameScreen;

// "Cài đặt" of the table owner: the bet, the password and the player count.
public final class SettingsAction implements Action {

	SettingsAction(BattleScreen owner) {
	}

	public final void perform() {
		Vector items = new Vector();
		items.addElement(new MenuItem("Tiền cược", new OpenBetAction(this)));
		items.addElement(new MenuItem("Đặt mật khẩu", new TablePasswordAction(this)));
		items.addElement(new MenuItem("Số người", new PlayerCountMenuAction(this)));
		GameScreen.menuScene.showList(items, 0);
	}
}

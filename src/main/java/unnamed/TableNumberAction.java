package unnamed;

import main.GameScreen;

/* Selects the table whose number was typed and joins it as the "Chọn" key does. */
public final class TableNumberAction implements Action {
	private TableListScreen owner;

	TableNumberAction(TableListScreen owner) {
		this.owner = owner;
	}

	public final void perform() {
		String text = GameScreen.shopScene.panel.getText();
		GameScreen.closeDialog();
		if (text.equals(""))
			return;
		int number = Integer.parseInt(text);
		for (int i = 0; i < this.owner.plots.size(); i++) {
			if (((Plot) this.owner.plots.elementAt(i)).name == number) {
				this.owner.setSelected(i, false);
				this.owner.onMenuRight();
				return;
			}
		}
		NetworkSender2.getInstance().sendUtfString(this.owner.selectedIndex, (byte) number, "");
		GameScreen.showPvipSite();
	}
}

/*
 * Sends a join request for the row picked in TableListScreen, with the text typed into the shop
 * scene's panel, then closes the dialog.
 */
package unnamed;

import main.GameScreen;

public final class JoinWithPasswordAction implements Action {
	
	private TableListScreen owner;

	JoinWithPasswordAction(final TableListScreen owner) {
		this.owner = owner;
	}
	
	public final void perform() {
		final Plot item = (Plot) this.owner.plots.elementAt(this.owner.selected);
		NetworkSender2.getInstance().sendUtfString(owner.selectedIndex, item.name, GameScreen.shopScene.panel.getText());
		GameScreen.closeDialog();
	}
}

/*
 * Shows a "Xin chờ" alert, then calls sendSelectIndex with the selectedIndex of the
 * MenuOpenAction's own owner, reached through two owner links.
 */
package unnamed;

import main.GameScreen;

public final class RefreshTableListAction implements Action {
	
	private MenuOpenAction owner;

	RefreshTableListAction(final MenuOpenAction owner) {
		this.owner = owner;
	}

	public final void perform() {
		GameScreen.showAlert("Xin ch\u1edd");
		NetworkSender2.getInstance().sendSelectIndex(this.owner.owner.selectedIndex);
	}
}

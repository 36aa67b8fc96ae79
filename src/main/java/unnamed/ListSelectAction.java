/*
 * Activates the given ItemListMenu through its static activate method when the command runs.
 */
package unnamed;

public final class ListSelectAction implements Action {
	private ItemListMenu menu;

	ListSelectAction(ItemListMenu menu) {
		this.menu = menu;
	}

	public final void perform() {
		ItemListMenu.activate(this.menu);
	}
}

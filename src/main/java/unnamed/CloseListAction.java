package unnamed;

/* "Đóng": hides the chooser without choosing, then runs what its opener asked for on closing. */
public final class CloseListAction implements Action {
	private ItemListMenu menu;

	CloseListAction(ItemListMenu menu) {
		this.menu = menu;
	}

	public final void perform() {
		this.menu.active = false;
		if (ItemListMenu.pendingAction != null)
			ItemListMenu.pendingAction.perform();
	}
}

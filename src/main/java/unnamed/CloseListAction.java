package unnamed;

public final class CloseListAction implements Action {
	private ItemListMenu menu;

	CloseListAction(ItemListMenu menu) {
		this.menu = menu;
	}

	public final void perform() {
		this.menu.active = false;
	}
}

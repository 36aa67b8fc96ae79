package unnamed;

public final class TableChooseAction implements Action {
	private FarmScreen2 owner;

	TableChooseAction(FarmScreen2 owner) {
		this.owner = owner;
	}

	public final void perform() {
		this.owner.onMenuRight();
	}
}

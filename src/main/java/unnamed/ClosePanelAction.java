package unnamed;

public final class ClosePanelAction implements Action {
	
	private MenuOpenAction owner;

	ClosePanelAction(final MenuOpenAction owner) {
		this.owner = owner;
	}

	public final void perform() {
		FarmScreen2.showPriceDialog(this.owner.owner);
	}
}

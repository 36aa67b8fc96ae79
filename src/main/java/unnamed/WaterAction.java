package unnamed;

public final class WaterAction implements Action {
	private FarmScreen owner;

	WaterAction(FarmScreen owner) {
		this.owner = owner;
	}

	public final void perform() {
		FarmScreen.showSellMenuFor(this.owner);
	}
}

/*
 * Action that hands its stored slot to the owning farm screen's useItemOnPlot when performed.
 */
package unnamed;

public final class PlantSeedAction implements Action {
	private FarmScreen owner;
	private final Buff slot;

	PlantSeedAction(FarmScreen owner, Buff slot) {
		this.owner = owner;
		this.slot = slot;
	}

	public final void perform() {
		this.owner.useItemOnPlot(this.slot);
	}
}

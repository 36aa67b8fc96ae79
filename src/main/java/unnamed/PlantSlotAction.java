/*
 * Performing it calls FarmScreen.harvestSlot for the owning screen and the index fixed at
 * construction.
 */
package unnamed;

public final class PlantSlotAction implements Action {
	private FarmScreen owner;
	private final int index;

	PlantSlotAction(FarmScreen owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	public final void perform() {
		FarmScreen.harvestSlot(this.owner, this.index);
	}
}

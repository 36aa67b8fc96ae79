/*
 * Action that sends a harvest request for one animal, by its unit layer, on the current farm.
 */
package unnamed;

public final class HarvestAnimalAction implements Action {
	private final MovingUnit target;

	HarvestAnimalAction(MovingUnit target) {
		this.target = target;
	}

	public final void perform() {
		PacketSender.getInstance().sendHarvestAnimal(FarmScreen.farmId, this.target.layer);
	}
}

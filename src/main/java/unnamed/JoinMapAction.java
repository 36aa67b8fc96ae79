package unnamed;

public final class JoinMapAction implements Action {
	private final MovingUnit target;

	JoinMapAction(MovingUnit target) {
		this.target = target;
	}

	public final void perform() {
		PacketSender.getInstance().sendHarvestAnimal(FarmScreen.farmId, this.target.layer);
	}
}

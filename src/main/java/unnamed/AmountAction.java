package unnamed;

/* Buys the next plot of land, paid in lượng (currency 2). */
public final class AmountAction implements Action {
	private FarmScreen owner;

	AmountAction(FarmScreen owner) {
		this.owner = owner;
	}

	public final void perform() {
		PacketSender.getInstance().sendSellCrop(FarmScreen.farmId, 2);
	}
}

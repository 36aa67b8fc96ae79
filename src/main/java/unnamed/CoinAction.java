package unnamed;

/* Buys the next plot of land, paid in xu (currency 1). */
public final class CoinAction implements Action {
	private FarmScreen owner;

	CoinAction(FarmScreen owner) {
		this.owner = owner;
	}

	public final void perform() {
		PacketSender.getInstance().sendSellCrop(FarmScreen.farmId, 1);
	}
}

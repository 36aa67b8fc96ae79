package unnamed;

/* Orders a quantity of a farm seed or item, paid in lượng (currency 2). */
public final class BuySecondAction implements Action {
	private final int itemId;
	private final int quantity;
	private final int price;

	BuySecondAction(int itemId, int quantity, int price) {
		this.itemId = itemId;
		this.quantity = quantity;
		this.price = price;
	}

	public final void perform() {
		PacketSender.getInstance().sendPlaceItem((short) this.itemId, (byte) this.quantity, 2, this.price * this.quantity);
	}
}

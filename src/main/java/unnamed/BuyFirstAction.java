package unnamed;

/* Orders a quantity of a farm seed or item, paid in xu (currency 1). */
public final class BuyFirstAction implements Action {
	private final int itemId;
	private final int quantity;
	private final int price;

	BuyFirstAction(int itemId, int quantity, int price) {
		this.itemId = itemId;
		this.quantity = quantity;
		this.price = price;
	}

	public final void perform() {
		PacketSender.getInstance().sendPlaceItem((short) this.itemId, (byte) this.quantity, 1, this.price * this.quantity);
	}
}

/*
 * Performing it calls FarmScreen.openSeedOrder with the owner, the stored sprite's x field as the
 * index, and 4.
 */
package unnamed;

public final class PriceAction implements Action {
	private FarmScreen owner;
	private final Sprite item;

	PriceAction(FarmScreen owner, Sprite item) {
		this.owner = owner;
		this.item = item;
	}

	public final void perform() {
		FarmScreen.openSeedOrder(this.owner, this.item.x, 4);
	}
}

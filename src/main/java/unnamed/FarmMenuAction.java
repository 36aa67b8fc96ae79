/*
 * Opens the shop menu of its FarmScreen when performed.
 */
package unnamed;

public final class FarmMenuAction implements Action {
	private FarmScreen owner;

	FarmMenuAction(FarmScreen owner) {
		this.owner = owner;
	}

	public final void perform() {
		this.owner.showShopMenu();
	}
}

/*
 * Hands its FarmScreen to the static FarmScreen.showSellMenuFor each time it is performed.
 */
package unnamed;

public final class AnimalMenuAction implements Action {
	private FarmScreen owner;

	AnimalMenuAction(FarmScreen owner) {
		this.owner = owner;
	}

	public final void perform() {
		FarmScreen.showSellMenuFor(this.owner);
	}
}

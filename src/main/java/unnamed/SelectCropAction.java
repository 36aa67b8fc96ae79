/*
 * Opens the seed order on the owning FarmScreen for the stored index, passing 0 as the third
 * argument.
 */
package unnamed;

public final class SelectCropAction implements Action {
	private FarmScreen owner;
	private final int index;

	SelectCropAction(FarmScreen owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	public final void perform() {
		FarmScreen.openSeedOrder(this.owner, this.index, 0);
	}
}

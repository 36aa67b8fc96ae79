/*
 * Shows the harvest menu of the farm screen it holds.
 */
package unnamed;

public final class CutAction implements Action {
	private FarmScreen owner;

	CutAction(FarmScreen owner) {
		this.owner = owner;
	}

	public final void perform() {
		this.owner.showHarvestMenu();
	}
}

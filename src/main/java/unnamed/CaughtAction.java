/*
 * Soft-key action that calls the farm screen's onHide when performed.
 */
package unnamed;

public final class CaughtAction implements Action {
	private FarmScreen owner;

	CaughtAction(FarmScreen owner) {
		this.owner = owner;
	}

	public final void perform() {
		this.owner.onHide();
	}
}

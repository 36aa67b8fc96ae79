/*
 * Calls FarmScreen.applyActionFromMenu on its owner with action byte 0 and -1 as the third
 * argument.
 */
package unnamed;

public final class RemovePlantAction implements Action {
	private FarmScreen owner;

	RemovePlantAction(FarmScreen owner) {
		this.owner = owner;
	}

	public final void perform() {
		FarmScreen.applyActionFromMenu(this.owner, (byte) 0, -1);
	}
}

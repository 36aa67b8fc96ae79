/*
 * Water action: applies farm menu action 1 with no item (-1).
 */
package unnamed;

public final class WaterPlotAction implements Action {
	private FarmScreen owner;

	WaterPlotAction(FarmScreen owner) {
		this.owner = owner;
	}

	public final void perform() {
		FarmScreen.applyActionFromMenu(this.owner, (byte) 1, -1);
	}
}

/*
 * Forwards a plot touch to the owning FarmScreen's onTouchPlot when performed.
 */
package unnamed;

public final class PlotAction implements Action {
	private FarmScreen owner;

	PlotAction(FarmScreen owner) {
		this.owner = owner;
	}

	public final void perform() {
		this.owner.onTouchPlot();
	}
}

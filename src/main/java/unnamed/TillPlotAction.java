/*
 * Till action for one farm plot; hands its screen and plot to FarmScreen.confirmPlotAction.
 */
package unnamed;

public final class TillPlotAction implements Action {
	private FarmScreen owner;
	private final FarmPlot plot;

	TillPlotAction(FarmScreen owner, FarmPlot plot) {
		this.owner = owner;
		this.plot = plot;
	}

	public final void perform() {
		FarmScreen.confirmPlotAction(this.owner, this.plot);
	}
}

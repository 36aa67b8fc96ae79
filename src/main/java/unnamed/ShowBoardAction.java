/*
 * Leaves the farm by delegating to FarmScreen.returnToVillage.
 */
package unnamed;

public final class ShowBoardAction implements Action {

	ShowBoardAction() {
	}

	public final void perform() {
		FarmScreen.returnToVillage();
	}
}

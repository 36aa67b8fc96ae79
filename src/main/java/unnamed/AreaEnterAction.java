/*
 * Sends a request to enter the selected area unless that cell is zero, in which case it reports
 * the area as full.
 */
package unnamed;

import main.GameScreen;

public final class AreaEnterAction implements Action {
	private AreaSelectScreen area;

	AreaEnterAction(AreaSelectScreen mineSelect) {
		area = mineSelect;
	}

	public final void perform() {
		if (area.cells[area.selected] == 0) {
			GameScreen.showMessage("Khu vực đã đầy.");
			return;
		}

		// The screen's right-command action runs before the position is sent.
		area.cmdRight.action.perform();
		NetworkSender.getInstance().sendPosition(CityScreen.zoneId, area.selected);
	}
}

/*
 * Builds a four-entry menu each time it is performed and shows it with the first entry selected.
 */
package unnamed;

import java.util.Vector;
import main.GameScreen;

public final class MainMenuBuilder implements Action {

	MainMenuBuilder() {
	}

	public final void perform() {
		Vector vector = new Vector();
		vector.addElement(new MenuItem("Tự tìm bàn chơi",
				new FindTableFromMenuAction()));
		vector.addElement(new MenuItem("Cập nhật", new RefreshRoomsAction()));
		// This adds the city screen's existing event button, so the same item object appears in
		// every menu built.
		vector.addElement(CityScreen.getInstance().eventButton);
		vector.addElement(new MenuItem("Xem thành tích", new StatsAction()));
		GameScreen.menuScene.showList(vector, 0);
	}
}

/*
 * Builds a five-entry menu, four new MenuItem objects that each pair a label with an action plus
 * the city screen's shared event button in fourth place, and shows it through
 * GameScreen.menuScene.showList with index 0.
 */
package unnamed;

import java.util.Vector;

import main.GameScreen;

public final class MenuOpenAction
implements Action
{
    final TableListScreen owner;
    
    MenuOpenAction(final TableListScreen owner) {
        this.owner = owner;
    }
    
    public final void perform() {
        final Vector vector;
        (vector = new Vector()).addElement(new MenuItem("Tự tìm bàn chơi", new FindTableAction()));
        vector.addElement(new MenuItem("Cập nhật", new RefreshTableListAction(this)));
        vector.addElement(new MenuItem("Đến bàn số..", new AskTableNumberAction(this)));
        vector.addElement(CityScreen.getInstance().eventButton);
        vector.addElement(new MenuItem("Xem thành tích", new StatsAction()));
        GameScreen.menuScene.showList(vector, 0);
    }
}

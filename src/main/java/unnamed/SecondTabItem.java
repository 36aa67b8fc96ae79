/*
 * Menu item whose paint ignores its label and draws frame 1 of FarmScreen.vpSprite at the given
 * point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SecondTabItem extends MenuItem {
    SecondTabItem(String label, Action action) {
        super(label, action);
    }

    public final void paint(Graphics g, int x, int y) {
        FarmScreen.vpSprite.draw(1, x, y, 0, 3, g);
    }
}

/*
 * Menu item painted as frame 0 of FarmScreen.vpSprite at the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class WaterMenuItem extends MenuItem {
    WaterMenuItem(String label, Action action) {
        super(label, action);
    }

    public final void paint(Graphics g, int x, int y) {
        FarmScreen.vpSprite.draw(0, x, y, 0, 3, g);
    }
}

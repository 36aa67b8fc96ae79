/*
 * Menu entry that paints one frame of the world tile sheet, offset by one pixel, at the position
 * it is given.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemMenuEntry extends MenuItem {
    private final int index;

    ItemMenuEntry(String name, Action action, int frameIndex) {
        super(name, action);
        this.index = frameIndex;
    }

    public final void paint(Graphics graphics, int x, int y) {
        World.tileSheet.draw(index, x + 1, y + 1, 0, 3, graphics);
    }
}

/*
 * A menu entry that paints itself by drawing the wrapped item's icon, chosen by its id, at the
 * given position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IconButton extends MenuItem {

    private final Item item;

    IconButton(String text, Action action, Item item) {
        super(text, action);
        this.item = item;
    }

    public final void paint(Graphics g, int x, int y) {
        ItemTable.drawItem(g, this.item.id, x, y, 3);
    }
}

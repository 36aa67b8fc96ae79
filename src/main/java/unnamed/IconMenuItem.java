/*
 * A menu item drawn as the icon icons[iconIndex], centred in a cell of the shop grid. While the
 * grid is dirty and selectedIndex equals this item's index, each update replaces the shown bubbles
 * with the matching hint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IconMenuItem extends MenuItem {
    private final short[] icons;
    private final int iconIndex;
    private final String[] hints;

    IconMenuItem(final String text, final Action action, final short[] icons, final int iconIndex, final String[] hints) {
        super(text, action);
        this.icons = icons;
        this.iconIndex = iconIndex;
        this.hints = hints;
    }

    public final void update() {
        // hints is indexed by iconIndex, so it must be at least as long as the icons in use.
        if (ShopGridScreen.dirty && this.iconIndex == ShopGridScreen.selectedIndex) {
            ShopGridScreen.clearBubbles();
            ShopGridScreen.showBubble(hints[iconIndex]);
        }
    }

    public final void paint(final Graphics graphics, final int posX, final int posY) {
        ItemTable.drawItem(graphics, icons[iconIndex], posX + ShopGridScreen.cellSize / 2, posY + ShopGridScreen.cellSize / 2, 3);
    }
}

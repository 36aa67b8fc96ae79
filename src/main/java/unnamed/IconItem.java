package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu item that displays a specific icon from a sprite set.
 */
public final class IconItem extends MenuItem {
    /** Icon index within the sprite set. */
    private final int iconIndex;

    /**
     * Creates a new icon item with the given label, action, and icon index.
     * @param label     display text
     * @param action    callback to execute on selection
     * @param iconIndex index of the icon in the sprite set
     */
    IconItem(final String label, final Action action, final int iconIndex) {
        super(label, action);
        this.iconIndex = iconIndex;
    }

    /**
     * Renders the icon at the given position.
     */
    public final void paint(final Graphics g, final int x, final int y) {
        ItemListMenu.commandIcon.draw(iconIndex, x, y, 0, 3, g);
    }
}

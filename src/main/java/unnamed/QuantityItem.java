package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu item that displays a seed item with its quantity.
 * Shows the item's sprite and, when selected, its name and quantity.
 */
public final class QuantityItem extends MenuItem {
    /** Buff being displayed. */
    private Buff item;

    /** Index into the farm seed list. */
    private final int index;

    /**
     * Creates a new quantity item bound to a specific seed list slot.
     * @param label   display text
     * @param action  callback to execute on selection
     * @param index   index into the farm seed list
     */
    QuantityItem(final String label, final Action action, final int index) {
        super(label, action);
        this.index = index;
        this.item = (Buff) FarmScreen.getSeeds().elementAt(index);
    }

    /**
     * Renders the seed sprite at the given position.
     */
    public final void paint(final Graphics g, final int x, final int y) {
        FarmCache.findNode(this.item.itemId).draw(g, 7,
                x + ShopGridScreen.cellSize / 2,
                y + ShopGridScreen.cellSize / 2, 3);
    }

    /**
     * Shows the item's name and quantity when this item is the selected one.
     */
    public final void update() {
        if (ShopGridScreen.dirty && this.index == ShopGridScreen.selectedIndex) {
            ShopGridScreen.clearBubbles();
            ShopGridScreen.showBubble(this.item.name);
            ShopGridScreen.showBubble(
                    new StringBuffer()
                            .append("S\u1ed1 l\u01B0\u1EE3ng: ")
                            .append(this.item.count)
                            .toString());
        }
    }
}

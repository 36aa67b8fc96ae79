package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.GameScreen;

/**
 * Menu item that displays a crop sprite. When selected, shows the crop's
 * label, its quantity and the farm account balance.
 */
public final class CropItem extends MenuItem {
    /** Crop sprite. */
    private final Sprite crop;

    /** Slot index within the farm sell list. */
    private final int slot;

    /** Associated Buff data. */
    private final Buff data;

    /**
     * Creates a new crop item with the given sprite, slot, and Buff data.
     * @param label    display text
     * @param action   callback to execute on selection
     * @param crop     crop sprite for rendering
     * @param slot     index in the farm sell list
     * @param data     Buff with the quantity
     */
    CropItem(final String label, final Action action, final Sprite crop,
             final int slot, final Buff data) {
        super(label, action);
        this.crop = crop;
        this.slot = slot;
        this.data = data;
    }

    /**
     * Renders the crop sprite centered in the item.
     */
    public final void paint(final Graphics g, final int x, final int y) {
        crop.draw(g, x + ShopGridScreen.cellSize / 2,
                y + ShopGridScreen.cellSize / 2);
    }

    /**
     * Shows the crop label, quantity and farm account balance
     * when this item is the selected one.
     */
    public final void update() {
        if (ShopGridScreen.dirty && this.slot == ShopGridScreen.selectedIndex - FarmScreen.sellList.size()) {
            ShopGridScreen.clearBubbles();
            ShopGridScreen.showBubble(this.crop.label);
            ShopGridScreen.showBubble(
                    new StringBuffer()
                            .append("S\u1ed1 l\u01B0\u1EE3ng: ")
                            .append(this.data.count)
                            .toString());
            ShopGridScreen.showBubble(
                    new StringBuffer()
                            .append("TK N\u00F4ng tr\u1EA1i: ")
                            .append(GameScreen.formatNumber(GameMidlet.player.stats[1]))
                            .append("$")
                            .toString());
        }
    }
}

/*
 * Shop-grid entry for one inventory seed: it draws the item's sprite centred in its cell, and
 * while the grid is dirty and this entry is selected it shows bubbles with the item label and
 * count.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SeedMenuItem extends MenuItem {
    private final int seedIndex;
    private Buff item;

    @Override
    public final void paint(Graphics pen, int x, int y) {
        Sprite itemData = FarmScreen.findItemData(this.item.itemId);
        itemData.draw(pen, x + ShopGridScreen.cellSize / 2, y + ShopGridScreen.cellSize / 2);
    }

    public final void update() {
        if (ShopGridScreen.dirty) {
            int firstShopIndex = FarmScreen.getSeeds().size();
            // Selection indexes list the seeds first, so subtracting the seed count maps the
            // selection to this entry: with 3 seeds, selectedIndex 5 matches seedIndex 2.
            if (this.seedIndex == ShopGridScreen.selectedIndex - firstShopIndex) {
                ShopGridScreen.clearBubbles();
                Sprite itemData = FarmScreen.findItemData(this.item.itemId);
                ShopGridScreen.showBubble(itemData.label);
                ShopGridScreen.showBubble(new StringBuffer("Số lượng: ").append(this.item.count).toString());
            }
        }

    }

    SeedMenuItem(String label, Action action, int index) {
        super(label, action);
        this.seedIndex = index;
        this.item = (Buff)FarmScreen.inventory.elementAt(index);
    }
}

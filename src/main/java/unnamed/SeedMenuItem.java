package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SeedMenuItem extends MenuItem {
    private final int seedIndex;
    private Buff item;

    @Override
    public final void paintIcon(Graphics pen, int x, int y) {
        ItemData itemData = FarmScreen.findItemData(this.item.itemId);
        itemData.paint(pen, x + ShopGridScreen.cellSize / 2, y + ShopGridScreen.cellSize / 2);
    }

    public final void onSelect() {
        if (ShopGridScreen.dirty) {
            int firstShopIndex = FarmScreen.getSeeds().size();
            if (this.seedIndex == ShopGridScreen.selectedIndex - firstShopIndex) {
                ShopGridScreen.clearBubbles();
                ItemData itemData = FarmScreen.findItemData(this.item.itemId);
                ShopGridScreen.addBubble(itemData.name);
                ShopGridScreen.addBubble(new StringBuffer("Số lượng: ").append(this.item.quantity).toString());
            }
        }

    }

    SeedMenuItem(String label, Action action, int index) {
        super(label, action);
        this.seedIndex = index;
        this.item = (Buff)FarmScreen.inventory.elementAt(index);
    }
}

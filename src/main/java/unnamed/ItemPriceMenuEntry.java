package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

/**
 * Shop grid cell for a priced sprite. paint centres the sprite in the cell, and update shows its
 * label and price while the grid is dirty and this cell is selected.
 */
public final class ItemPriceMenuEntry extends MenuItem {

  private final Sprite priceItem;
  private final int index;

  ItemPriceMenuEntry(String label, Action action, Sprite item, int index) {
    super(label, action);
    priceItem = item;
    this.index = index;
  }

  public final void paint(Graphics g, int x, int y) {
    priceItem.draw(g, x + ShopGridScreen.cellSize / 2, y + ShopGridScreen.cellSize / 2);
  }

  public final void update() {
    if (ShopGridScreen.dirty && index == ShopGridScreen.selectedIndex) {
      ShopGridScreen.clearBubbles();
      ShopGridScreen.showBubble(priceItem.label);
      // The price is the sprite's width and height, passed to formatMoney as the two money parts.
      ShopGridScreen.showBubble("Gi\u00E1: " + GameScreen.formatMoney(priceItem.width, priceItem.height, false));
    }
  }
}

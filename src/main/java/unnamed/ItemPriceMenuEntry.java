package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

public final class ItemPriceMenuEntry extends MenuItem {

  private final Sprite priceItem;
  private final int index;

  ItemPriceMenuEntry(String label, Action action, Sprite item, int index) {
    super(label, action);
    priceItem = item;
    this.index = index;
  }

  public final void draw(Graphics g, int x, int y) {
    priceItem.draw(g, x + ShopGridScreen.cellSize / 2, y + ShopGridScreen.cellSize / 2);
  }

  public final void perform() {
    if (ShopGridScreen.dirty && index == ShopGridScreen.selectedIndex) {
      ShopGridScreen.clearBubbles();
      ShopGridScreen.addBubble(priceItem.label);
      ShopGridScreen.addBubble("Gi\u00E1: " + GameScreen.formatMoney(priceItem.width, priceItem.height, false));
    }
  }
}

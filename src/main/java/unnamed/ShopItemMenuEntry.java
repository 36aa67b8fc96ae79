/*
 * Menu entry for a shop grid cell: paint draws the item centred in a cell of
 * ShopGridScreen.cellSize, and update refills the info bubbles when the grid is dirty and this
 * entry is the selected one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.GameScreen;

public final class ShopItemMenuEntry extends MenuItem {

  private final ItemDef2 item;
  private final int index;
  private final int showPrice;

  ShopItemMenuEntry(String label, Action action, ItemDef2 itemRef, int idx, int priceFlag) {
    super(label, action);
    item = itemRef;
    index = idx;
    showPrice = priceFlag;
  }

  public final void paint(Graphics g, int x, int y) {
    item.draw(g, x + ShopGridScreen.cellSize / 2, y + ShopGridScreen.cellSize / 2, 3);
  }

  public final void update() {
    if (ShopGridScreen.dirty && index == ShopGridScreen.selectedIndex) {
      // Bubbles are cleared first, then the name, the optional price, the optional hours and the
      // player's money are added in that order.
      ShopGridScreen.clearBubbles();
	  ShopGridScreen.showBubble(item.name);
      // A showPrice of -1 adds the price formatted from values[0] and values[1]; any other value
      // leaves it out.
      if (showPrice == -1) {
        ShopGridScreen.showBubble(GameScreen.formatMoney(item.values[0], item.values[1], false));
      }
      if (item instanceof AnimatedSprite)
        ShopGridScreen.showBubble(Strings.labels[0] + ((AnimatedSprite) item).hours);
      ShopGridScreen.showBubble("Ti\u1EC1n: " + GameMidlet.player.label2);
    }
  }
}

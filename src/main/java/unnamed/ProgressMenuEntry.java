package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Shop grid cell for a chest. paint draws the item icon with a bar that shrinks as chest.weapon
 * grows, and update shows the item name and chest.weapon as a percentage.
 */
public final class ProgressMenuEntry extends MenuItem {

  private final ItemDef2 item;
  private final Unit chest;

  ProgressMenuEntry(String label, Action action, ItemDef2 itemRef, Unit unit) {
    super(label, action);
    item = itemRef;
    chest = unit;
  }

  public final void paint(Graphics g, int x, int y) {
    item.draw(g, x + ShopGridScreen.cellSize / 2, y + ShopGridScreen.cellSize / 2, 3);
    g.setColor(0x01);
    g.fillRect(x + 3, y + ShopGridScreen.cellSize - 3 * SoftKeyScreen.scale, ShopGridScreen.cellSize - 5, 2*SoftKeyScreen.scale);
    g.setColor(181, 176, 13);
    // The bar is cellSize - 5 minus the weapon share, so cellSize 45 with weapon 50 gives 20
    // pixels. The colour 181, 176, 13 is 0xB5B00D.
    g.fillRect(x + 3, y + ShopGridScreen.cellSize - 3 * SoftKeyScreen.scale, ShopGridScreen.cellSize - 5 - chest.weapon * (ShopGridScreen.cellSize - 5) / 100, 2*SoftKeyScreen.scale);
  }

  public final void update() {
    // This cell counts as selected when selectedIndex equals the number of entries in
    // chest.effects.
    if (ShopGridScreen.dirty && chest.effects.size() == ShopGridScreen.selectedIndex) {
      ShopGridScreen.clearBubbles();
      ShopGridScreen.showBubble(item.name);
      ShopGridScreen.showBubble("S\u1EE9c s\u1ED1ng: " + chest.weapon + "%"); // Sức sống
    }
  }
}

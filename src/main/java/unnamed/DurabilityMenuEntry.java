package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Shop grid cell for an item with wear. paint draws the item icon and a wear bar. On selection,
 * update shows the remaining durability, the item name, an optional note and a Strings.labels[2]
 * line with the ItemTable name.
 */
public final class DurabilityMenuEntry extends MenuItem {

  private final ItemDef2 item;
  private final EffectRef durability;
  private final int index;

  DurabilityMenuEntry(String label, Action action, ItemDef2 itemRef, EffectRef durRef, int idx) {
    super(label, action);
    item = itemRef;
    durability = durRef;
    index = idx;
  }

  public final void paint(Graphics g, int x, int y) {
    item.draw(g, x + ShopGridScreen.cellSize / 2, y + ShopGridScreen.cellSize / 2, 3);
    // The dark track spans cellSize - 5 pixels, and the coloured bar over it shrinks by the wear
    // percentage. With cellSize 45 and wear 25 the bar is 40 - 25*40/100 = 30 pixels.
    ListPanel.fillBox(x + 3, y + ShopGridScreen.cellSize - 3 * SoftKeyScreen.scale, ShopGridScreen.cellSize-5, 2*SoftKeyScreen.scale, 0x01, g);
    ListPanel.fillBox(x + 3, y + ShopGridScreen.cellSize - 3 * SoftKeyScreen.scale, ShopGridScreen.cellSize - 5 - durability.wear * (ShopGridScreen.cellSize - 5) / 100, 2*SoftKeyScreen.scale, 0xB5B00D, g);
  }

  public final void update() {
    if (ShopGridScreen.dirty && index == ShopGridScreen.selectedIndex) {
      ShopGridScreen.clearBubbles();
	  // Durability is shown as 100 - wear, so wear 25 shows 75%.
	  ShopGridScreen.showBubble("\u0110\u1ed9 b\u1ec1n: " + (100-durability.wear) + "%");
      ShopGridScreen.showBubble(item.name);
      // The note bubble is skipped when the note is null or empty.
      if (!(durability.note == null || durability.note.equals(""))) {
        ShopGridScreen.showBubble(durability.note);
      }
      ShopGridScreen.showBubble(Strings.labels[2] + ": " + ItemTable.getNameOf(item));
    }
  }
}

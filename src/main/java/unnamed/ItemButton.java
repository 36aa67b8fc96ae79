/*
 * A shop-grid cell button that paints an item icon from ItemTable at the cell centre. While it is
 * the selected cell and the grid is flagged dirty, it replaces the info bubbles with the item's
 * description, price and the player's current stat.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.GameScreen;

public final class ItemButton extends MenuItem {
   private final Buff item;
   private final int index;

   ItemButton(String label, Action action, Buff item, int index) {
      super(label, action);
      this.item = item;
      this.index = index;
   }

   public final void paint(Graphics g, int x, int y) {
      ItemTable.entries[this.item.itemId].draw(g, x + ShopGridScreen.cellSize / 2, y + ShopGridScreen.cellSize / 2, 3);
   }

   public final void update() {
      // Bubbles are cleared before the three are added, so repeated refreshes do not pile up. The
      // dirty flag is not reset here.
      if (ShopGridScreen.dirty && this.index == ShopGridScreen.selectedIndex) {
         ShopGridScreen.clearBubbles();
         ShopGridScreen.showBubble(this.item.description);
         ShopGridScreen.showBubble("Giá: " + GameScreen.formatNumber(this.item.values[0]) + "$");
         ShopGridScreen.showBubble("Hiện có: " + GameMidlet.player.getStat());
      }

   }
}

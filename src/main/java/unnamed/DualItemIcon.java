/*
 * Menu entry that paints the base sprite (id 0) and then the item at slotIndex in itemIds on top,
 * at one spot. The y offset is 21 at scale 1 and grows by 20 per extra scale step.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DualItemIcon extends MenuItem {
   private final byte[] itemIds;
   private final int slotIndex;

   DualItemIcon(String label, Action action, byte[] itemIds, int slotIndex) {
      super(label, action);
      this.itemIds = itemIds;
      this.slotIndex = slotIndex;
   }

   public final void paint(Graphics g, int x, int y) {
      AnimatedSprite base = ItemTable.getSprite(0);
      base.draw(g, 0, x + 2, y + 21 + 20 * (SoftKeyScreen.scale - 1), 0);
      AnimatedSprite item = ItemTable.getSprite(this.itemIds[this.slotIndex]);
      item.draw(g, 0, x + 2, y + 21 + 20 * (SoftKeyScreen.scale - 1), 0);
   }
}

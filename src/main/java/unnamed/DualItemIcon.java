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

   public final void drawItems(Graphics g, int x, int y) {
      AnimatedSprite base = ItemTable.getSprite(0);
      base.drawFrame(g, x + 2 + base.offsetsY[0] * SoftKeyScreen.scale, y + 21 + 20 * (SoftKeyScreen.scale - 1) + base.offsetsX[0] * SoftKeyScreen.scale, 0);
      AnimatedSprite item = ItemTable.getSprite(this.itemIds[this.slotIndex]);
      item.drawFrame(g, x + 2 + item.offsetsY[0] * SoftKeyScreen.scale, y + 21 + 20 * (SoftKeyScreen.scale - 1) + item.offsetsX[0] * SoftKeyScreen.scale, 0);
   }
}

package unnamed;

/**
 * A line of text: a row of a server list (NeighborRegistry: item icon, text and the sub text
 * that scrolls when wider than the row) or a placed line of a message box (MessageBoxScreen).
 */
public final class ItemSlot extends Entity {
   public int itemId;
   public String text;
   public String subText;
   public int subTextWidth;
   public int align;

   public ItemSlot() {
   }

   public ItemSlot(int x, int y, String text) {
      this.mapX = x;
      this.mapY = y;
      this.text = text;
   }
}

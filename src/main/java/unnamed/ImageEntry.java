package unnamed;

/**
 * An image of a message box (MessageBoxScreen): its id in the box's image table, where it is
 * drawn with which anchor, and its height for culling.
 */
public final class ImageEntry {
   public int imageId;
   public int x;
   public int y;
   public int anchor;
   public int height;

   public ImageEntry(int imageId, int x, int y, int anchor) {
      this.imageId = imageId;
      this.x = x;
      this.y = y;
      this.anchor = anchor;
   }
}

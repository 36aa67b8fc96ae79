/*
 * Draws an object's sprite frames using the shared frame table. It prefers the object's own sheet
 * image when one exists for frameIndex, and takes frame geometry and offsets from the animation
 * selected by type. All source rectangles and offsets are multiplied by SoftKeyScreen.scale.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ObjectSprite extends ItemDef2 {
   public final void draw(Graphics g, int x, int y, int anchor) {
      AnimatedSprite animation = ItemTable.getSprite(this.type);
      // Without its own sheet, the whole shared animation is drawn at the given anchor instead of
      // a single region.
      if (ItemTable.getSheet(this.frameIndex) != null) {
         // draw the first frame's region from this object's own image
         Frame cell = ItemTable.frames[animation.frameIndices[0]];
         g.drawRegion(ItemTable.getSheet(this.frameIndex).image, cell.srcX * SoftKeyScreen.scale, cell.srcY * SoftKeyScreen.scale, cell.width * SoftKeyScreen.scale, cell.height * SoftKeyScreen.scale, 0, x, y, anchor);
      } else {
         animation.draw(g, x, y, anchor);
      }
   }

   /**
    * Unlike the anchored draw, this overload has no fallback, so getSheet(frameIndex) must be
    * non-null. Anchor 0 is treated as TOP|LEFT by MIDP, so offsets position the top-left corner.
    */
   public final void draw(Graphics g, int frame, int x, int y, int transform) {
      AnimatedSprite animation = ItemTable.getSprite(this.type);
      // Example: at scale 1 with offset 4, width 10 and x=100, the region is drawn at x=104. When
      // transform equals Actor.DEFAULT_STATE it is drawn at 100+4-(8+10)=86, which is x minus
      // offset minus width.
      Frame cell = ItemTable.frames[animation.frameIndices[frame]];
      // a mirrored frame has its horizontal offset flipped
      g.drawRegion(ItemTable.getSheet(this.frameIndex).image, cell.srcX * SoftKeyScreen.scale, cell.srcY * SoftKeyScreen.scale, cell.width * SoftKeyScreen.scale, cell.height * SoftKeyScreen.scale, transform, x + animation.offsetsX[frame] * SoftKeyScreen.scale - (transform == Actor.DEFAULT_STATE ? (animation.offsetsX[frame] * SoftKeyScreen.scale << 1) + cell.width * SoftKeyScreen.scale : 0), y + animation.offsetsY[frame] * SoftKeyScreen.scale, 0);
   }
}

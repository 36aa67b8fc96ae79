package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ObjectSprite extends ItemDef2 {
   public short frameIndex;

   public final void paintFrame(Graphics g, int x, int y, int state, int anchor) {
      AnimatedSprite animation = ItemTable.getAnimation(this.typeIndex);
      if (this.stateIndex == animation.frameIndices[0]) {
         // draw the first frame's region from this object's own image
         TileCell cell = ItemTable.cells[animation.frameIndices[0]];
         g.drawRegion(ItemTable.getItem((int)this.frameIndex).image, cell.srcX * SoftKeyScreen.scale, cell.srcY * SoftKeyScreen.scale, cell.srcW * SoftKeyScreen.scale, cell.srcH * SoftKeyScreen.scale, 0, x, y, anchor);
      } else {
         animation.draw(g, x, y, anchor);
      }
   }

   public final void paintAnimated(Graphics g, int frame, int x, int y, int transform) {
      AnimatedSprite animation = ItemTable.getAnimation(this.typeIndex);
      TileCell cell = ItemTable.cells[animation.frameIndices[frame]];
      // a mirrored frame has its horizontal offset flipped
      g.drawRegion(ItemTable.getItem((int)this.frameIndex).image, cell.srcX * SoftKeyScreen.scale, cell.srcY * SoftKeyScreen.scale, cell.srcW * SoftKeyScreen.scale, cell.srcH * SoftKeyScreen.scale, transform, x + animation.offsetsY[frame] * SoftKeyScreen.scale - (transform == Actor.DEFAULT_STATE ? (animation.offsetsY[frame] * SoftKeyScreen.scale << 1) + cell.srcW * SoftKeyScreen.scale : 0), y + animation.offsetsX[frame] * SoftKeyScreen.scale, 0);
   }
}

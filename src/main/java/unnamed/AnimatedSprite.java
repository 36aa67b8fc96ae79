/*
 * Multi-frame item sprite: each frame slot maps through frameIndices to ItemTable.frames and has
 * its own pixel offset, and frames are cut from their sheet at SoftKeyScreen.scale.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite extends ItemDef2 {
  public byte hours;
  public byte type;
  public byte spriteIndex;
  public short[] frameIndices;
  public byte[] offsetsX;
  public byte[] offsetsY;

  public final void draw(Graphics g, int x, int y, int anchor) {
    ItemTable.frames[frameIndices[0]].draw(g, x, y, 0, anchor);
  }

  /**
   * At scale 1 with offsetX 3 and frame width 10, the frame lands at x+3 normally and at x-13 when
   * flip equals Actor.DEFAULT_STATE; flip is also passed as the drawRegion transform.
   */
  public final void draw(Graphics g, int i, int x, int y, int flip) {
    Frame f = ItemTable.frames[frameIndices[i]];
    // when mirrored, the horizontal offset is flipped around the anchor
    g.drawRegion(ItemTable.getSheet(f.imageId).image, f.srcX * SoftKeyScreen.scale, f.srcY * SoftKeyScreen.scale, f.width * SoftKeyScreen.scale, f.height * SoftKeyScreen.scale, flip, x + offsetsX[i] * SoftKeyScreen.scale - (flip == Actor.DEFAULT_STATE ? (offsetsX[i] * SoftKeyScreen.scale << 1) + f.width * SoftKeyScreen.scale : 0), y + offsetsY[i] * SoftKeyScreen.scale, 0);
  }
}

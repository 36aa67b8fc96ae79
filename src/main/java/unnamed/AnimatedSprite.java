package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite extends ItemDef2 {
  public byte hours;
  public byte spriteIndex;
  public short[] frameIndices;
  public byte[] offsetsY;
  public byte[] offsetsX;

  public final void drawFrame(Graphics g, int i, int x, int y, int flip) {
    Frame f = ItemTable.frames[frameIndices[i]];
    // when mirrored, the horizontal offset is flipped around the anchor
    g.drawRegion(ItemTable.getSheet(f.sheetId).image, f.x * SoftKeyScreen.scale, f.y * SoftKeyScreen.scale, f.width * SoftKeyScreen.scale, f.height * SoftKeyScreen.scale, flip, x + offsetsY[i] * SoftKeyScreen.scale - (flip == Actor.DEFAULT_STATE ? (offsetsY[i] * SoftKeyScreen.scale << 1) + f.width * SoftKeyScreen.scale : 0), y + offsetsX[i] * SoftKeyScreen.scale, 0);
  }
}

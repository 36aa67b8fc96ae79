package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

/**
 * Map decoration placed in tile units and drawn from the ItemTable definition for spriteId. paint
 * skips items outside the camera's view before issuing any draw call, and update does nothing.
 */
public final class PlacedItem extends BoardItem {
  public short depth;
  public short spriteId;
  /**
   * Passed as the drawRegion transform argument in both paint paths.
   */
  public byte alpha;

  public PlacedItem() {
  }

  /**
   * type is narrowed to a byte and d to a short.
   */
  public PlacedItem(int type, int x, int y, int d, short s) {
    kind = (byte) type;
    mapX = x;
    mapY = y;
    depth = (short)d;
    spriteId = s;
  }

  public final void update() {
  }

  public final void paint(Graphics g) {
    ItemDef def = ItemTable.getDef(spriteId);
    // these maps draw whole images instead of sheet regions
    if (World.currentLevel == 68 || World.currentLevel == 69 ||World.currentLevel == 70) {
      // On these levels def.frameIndex is used as an image id for ItemTable.getImage, and culling
      // uses a fixed 50-pixel margin.
      short imageId=def.frameIndex;
      int drawX      =  (mapX + def.offsetX)*Entity.tileSize;
      int drawY      = (mapY + def.offsetY)*Entity.tileSize;
      int anchor      = 0;
      if((drawX + 50) < Camera.scrollX || drawX > Camera.scrollX + GameScreen.screenWidth || (drawY + 50) < Camera.scrollY || drawY > Camera.scrollY + GameScreen.screenHeight) { return; }
      // If there is no image for the id, nothing is drawn.
      if (ItemTable.getImage(imageId) != null)
          g.drawRegion(ItemTable.getImage(imageId), 0, 0, ItemTable.getImage(imageId).getWidth(), ItemTable.getImage(imageId).getHeight(), alpha, drawX, drawY, anchor);
      return;
    }
    Frame f = ItemTable.frames[def.frameIndex];
    // Culls using the frame's width and height as a margin on each side, multiplied by
    // Entity.tileSize just like the position.
    if((mapX + def.offsetX + f.width) * Entity.tileSize < Camera.scrollX || (mapX + def.offsetX - f.width) * Entity.tileSize > Camera.scrollX + GameScreen.screenWidth || (mapY + def.offsetY + f.height) * Entity.tileSize < Camera.scrollY || (mapY + def.offsetY - f.height) * Entity.tileSize > Camera.scrollY + GameScreen.screenHeight) { return; }
    int drawX      = (mapX + def.offsetX)*Entity.tileSize;
    int drawY      = (mapY + def.offsetY)*Entity.tileSize;
    // The source rectangle is stored in unscaled sheet units and multiplied by SoftKeyScreen.scale
    // here.
    g.drawRegion(ItemTable.getSheet(f.imageId).image, f.srcX * SoftKeyScreen.scale, f.srcY * SoftKeyScreen.scale, f.width * SoftKeyScreen.scale, f.height * SoftKeyScreen.scale, alpha, drawX, drawY, 0);


  }



}

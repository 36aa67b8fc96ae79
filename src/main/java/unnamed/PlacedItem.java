package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

public final class PlacedItem extends BoardItem {
  public short depth;
  public short spriteId;
  public byte alpha;

  public PlacedItem() {
  }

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
      short g2=def.frameIndex;
      int projectileX      =  (mapX + def.offsetX)*Entity.tileSize;
      int projectileY      = (mapY + def.offsetY)*Entity.tileSize;
      int penIndex      = 0;
      if((projectileX + 50) < Camera.scrollX || projectileX > Camera.scrollX + GameScreen.screenWidth || (projectileY + 50) < Camera.scrollY || projectileY > Camera.scrollY + GameScreen.screenHeight) { return; }
      if (ItemTable.getImage(g2) != null)
          g.drawRegion(ItemTable.getImage(g2), 0, 0, ItemTable.getImage(g2).getWidth(), ItemTable.getImage(g2).getHeight(), alpha, projectileX, projectileY, penIndex);
      return;
    }
    Frame f = ItemTable.frames[def.frameIndex];
    if((mapX + def.offsetX + f.width) * Entity.tileSize < Camera.scrollX || (mapX + def.offsetX - f.width) * Entity.tileSize > Camera.scrollX + GameScreen.screenWidth || (mapY + def.offsetY + f.height) * Entity.tileSize < Camera.scrollY || (mapY + def.offsetY - f.height) * Entity.tileSize > Camera.scrollY + GameScreen.screenHeight) { return; }
    int projectileX      = (mapX + def.offsetX)*Entity.tileSize;
    int projectileY      = (mapY + def.offsetY)*Entity.tileSize;
    int penIndex      = 0;
    Frame f2 = f;
    g.drawRegion(ItemTable.getSheet((int)f2.imageId).image, f2.srcX * SoftKeyScreen.scale, f2.srcY * SoftKeyScreen.scale, f2.width * SoftKeyScreen.scale, f2.height * SoftKeyScreen.scale, alpha, projectileX, projectileY, 0);


  }



}

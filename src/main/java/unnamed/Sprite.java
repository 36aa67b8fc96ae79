/*
 * Holds an item's display data; draw centres the item's ItemTable image on the given point (anchor
 * 3) and draws nothing when imageId has no image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Sprite {

    public short x;
    public short imageId;
    public boolean visible;
    public byte layer;
    public byte flags;
    public String label;
    public short width;
    public short height;

    public final void draw(Graphics g, int x, int y) {
        if (ItemTable.getImage(this.imageId) != null) {
            g.drawRegion(ItemTable.getImage(this.imageId),
                    0,
                    0,
                    ItemTable.getImage(this.imageId).getWidth(),
                    ItemTable.getImage(this.imageId).getHeight(),
                    0,
                    x,
                    y,
                    3);
        }
    }
}

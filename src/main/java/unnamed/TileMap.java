package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A tile map: its size (x, y), its tiles and an extra value (S->C -14; -11 sends only x, y pairs),
 * or, in the house editor, the tile sheet image kept for map mapId.
 */
public final class TileMap {
    public short x;
    public short y;
    public byte[] tiles;
    public short extra;
    public short mapId;
    public Image image;
}

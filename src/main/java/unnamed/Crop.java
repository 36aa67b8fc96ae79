package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A crop of the farm (S->C 56, kept by FarmCache as avatarNodes): its id, names, the two
 * hour values in params, size values, two prices in offsets, and in frames the atlas cell
 * (FarmCache.avatarItems) of each of its 8 stages.
 */
public final class Crop {
    public byte id;
    public String name;
    public String description;
    public byte[] params;
    public short width;
    public short height;
    public short[] offsets = new short[2];
    public short startFrame;
    public short endFrame;
    public short[] frames;

    /** Draws stage <stage> of the crop at (x, y). */
    public final void draw(Graphics g, int stage, int x, int y, int anchor) {
        Frame f = FarmCache.avatarItems[frames[stage]];
        if (FarmCache.avatarImages[f.imageId] != null) {
            g.drawRegion(FarmCache.avatarImages[f.imageId], f.srcX * SoftKeyScreen.scale, f.srcY * SoftKeyScreen.scale,
                    f.width * SoftKeyScreen.scale, f.height * SoftKeyScreen.scale, 0, x, y, anchor);
        }
    }
}

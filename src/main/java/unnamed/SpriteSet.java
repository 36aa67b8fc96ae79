package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A multi-part sprite sent by the server: cells cut from image, frames built of cells,
 * and the sequence of frames it plays (palette).
 */
public final class SpriteSet {
	public short id;
	public Image image;
	public SpriteCell[] cells;
	public SpriteFrame[] frames;
	public byte[] palette;

	/** Draws step <step> of the sequence with its parts placed around the map point (x, y). */
	public final void draw(Graphics g, int step, int x, int y) {
		SpriteFrame frame = frames[palette[step]];
		for (int i = 0; i < frame.flags.length; i++) {
			SpriteCell cell = cells[frame.flags[i]];
			g.drawRegion(image, cell.x, cell.y, cell.w, cell.h, 0, (x + frame.xOffsets[i]) * Entity.tileSize, (y + frame.yOffsets[i]) * Entity.tileSize, 0);
		}
	}
}

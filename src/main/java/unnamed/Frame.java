package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A cell of an image atlas: the region (srcX, srcY, width, height) of image imageId.
 */
public final class Frame {
	public short index;
	public short srcX;
	public short srcY;
	public short width;
	public short height;
	public short imageId;

	/** Draws the cell once its image has arrived. */
	public final void draw(Graphics g, int x, int y, int transform, int anchor) {
		Image image = ItemTable.getImage(imageId);
		if (image != null) {
			g.drawRegion(image, srcX * SoftKeyScreen.scale, srcY * SoftKeyScreen.scale, width * SoftKeyScreen.scale, height * SoftKeyScreen.scale, transform, x, y, anchor);
		}
	}
}

/*
 * Cuts an image into a grid of equal frames and draws one by number, working out its source
 * rectangle from the column count on each draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image cut into equal frames, numbered row by row.
 */
public final class SpriteSheet {
	public Image image;
	public int frameWidth;
	public int frameHeight;
	public int count;

	public SpriteSheet(Image image, int frameWidth, int frameHeight) {
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		// Partial columns and rows are dropped by integer division: a 50x20 image of 16x16 frames
		// gives 3 * 1 = 3 frames.
		this.count = (image.getWidth() / frameWidth) * (image.getHeight() / frameHeight);
	}

	/** Cuts the image <name> of the open ResourceArchive into frames. */
	public static SpriteSheet create(String name, int frameWidth, int frameHeight) {
		return new SpriteSheet(ResourceArchive.getImage(name), frameWidth, frameHeight);
	}

	public final void draw(int frame, int x, int y, int transform, int anchor, Graphics g) {
		int columns = image.getWidth() / frameWidth;
		// Frame 5 with 3 columns of 16-pixel frames starts at (32, 16): column 5 % 3 = 2, row 5 /
		// 3 = 1.
		g.drawRegion(image, frame % columns * frameWidth, frame / columns * frameHeight, frameWidth, frameHeight, transform, x, y, anchor);
	}

	public final void draw(int frame, int x, int y, int transform, Graphics g) {
		draw(frame, x, y, transform, 0, g);
	}
}

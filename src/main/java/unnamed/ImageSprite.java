/*
 * A board item that draws one image at its tile position, anchored bottom centre (HCENTER |
 * BOTTOM), and only while it overlaps the camera horizontally; size holds the image width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameScreen;

public final class ImageSprite extends BoardItem {
	private Image image;

	public ImageSprite(int x, int y, Image image) {
		this.mapX = x;
		this.mapY = y;
		this.image = image;
		this.size = (short) image.getWidth();
	}

	public final void paint(Graphics g) {
		// With size 32, the image is drawn while its centre is within 16 pixels of the visible
		// range; vertical position is not checked.
		if (this.mapX * Entity.tileSize + this.size / 2 >= Camera.scrollX && this.mapX * Entity.tileSize - this.size / 2 <= Camera.scrollX + GameScreen.screenWidth) {
			g.drawImage(this.image, this.mapX * Entity.tileSize, this.mapY * Entity.tileSize, 33);
		}

	}
}

/*
 * Draws a named spot on the map: a spot image at the point, with a bobbing arrow and the label
 * text above it. A tick counter advanced once per visible paint drives the bob.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

public final class MapLabel extends BoardItem {
	private String text;
	private byte tick;

	public MapLabel(String label, int x, int y) {
		this.mapX = x;
		this.mapY = y;
		this.text = label;
		this.tick = 0;
	}

	public final void paint(Graphics graphics) {
		if (AvatarScreen.getInstance().slotValues[1] == 1) {
			return;
		}
		// The point's pixel position must lie inside the camera view, with 10 extra pixels allowed
		// below the screen; otherwise nothing is drawn and the tick stays put.
		if (this.mapX * Entity.tileSize >= Camera.scrollX && this.mapX * Entity.tileSize <= Camera.scrollX + GameScreen.screenWidth
				&& this.mapY * Entity.tileSize >= Camera.scrollY && this.mapY * Entity.tileSize <= Camera.scrollY + GameScreen.screenHeight + 10) {
			graphics.drawImage(World.spotImage, this.mapX * Entity.tileSize, this.mapY * Entity.tileSize, 3);
			// tick cycles 0 to 7 and tick / 2 gives 0 to 3 rows of bob; for example, tick 5 draws
			// the arrow at row mapY - 8.
			if (this.tick >= 8) {
				this.tick = 0;
			}

			Images.upSprite.draw(0, this.mapX * Entity.tileSize, (this.mapY - 10 + this.tick / 2) * Entity.tileSize, 0, 33, graphics);
			GameScreen.font.drawString(graphics, this.text, this.mapX * Entity.tileSize, (this.mapY - 32 + this.tick / 2) * Entity.tileSize, 2);
			++this.tick;
		}

	}
}

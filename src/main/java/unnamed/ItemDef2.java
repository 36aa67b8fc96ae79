package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An item or avatar-part definition of the item table (reply -16).
 * type: -2 plain item, -1 AnimatedSprite, otherwise the index of the AnimatedSprite an ObjectSprite reuses.
 */
public class ItemDef2 {
	public short id;
	public int[] values = new int[2];
	public short type;
	public String name;
	public byte level;
	public short category;
	public short frameIndex;

	/** Draws the item's icon at (x, y): a plain item's icon is the image with its id. */
	public void draw(Graphics g, int x, int y, int anchor) {
		ItemTable.drawItem(g, id, x, y, anchor);
	}

	/** Draws animation frame <frame> of the item worn at (x, y). */
	public void draw(Graphics g, int frame, int x, int y, int transform) {
	}
}

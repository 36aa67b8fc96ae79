/*
 * A menu item whose paint hands the given coordinates to a sprite; its label and action are
 * handled by MenuItem.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PaintableMenuItem extends MenuItem {
	private final Sprite painter;

	PaintableMenuItem(String s, Action action, Sprite sprite) {
		super(s, action);
		painter = sprite;
	}

	public final void paint(Graphics graphics, int i, int j) {
		painter.draw(graphics, i, j);
	}
}

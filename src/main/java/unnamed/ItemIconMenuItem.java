/*
 * A menu item that draws an item's icon, looked up by itemId in FarmCache on every paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemIconMenuItem extends MenuItem {
	private final Buff item;

	ItemIconMenuItem(String s, Action action, Buff farmItem) {
		super(s, action);
		item = farmItem;
	}

	public final void paint(Graphics graphics, int i, int j) {
		FarmCache.findNode(item.itemId).draw(graphics, 7, i, j, 3);
	}
}

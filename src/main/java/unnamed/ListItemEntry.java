/*
 * A menu item bound to an inventory Item whose paint draws that item's icon through ItemTable, by
 * the item's id, at the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ListItemEntry extends MenuItem {
	private final Item entry;

	ListItemEntry(String label, Action action, Item entry) {
		super(label, action);
		this.entry = entry;
	}

	public final void paint(Graphics graphics, int x, int y) {
		ItemTable.drawItem(graphics, this.entry.id, x, y, 3);
	}
}

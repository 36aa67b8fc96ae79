/*
 * Shows a gift item in the shop grid. It paints the item centred in a grid cell. When the grid is
 * marked dirty and this entry is the selected one, it replaces the grid's bubbles with the item's
 * name, price, hours and the player's money.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.GameScreen;

public final class GiftItemMenuEntry extends MenuItem {
	private final ItemDef2 item;
	private final int index;

	GiftItemMenuEntry(String label, Action action, ItemDef2 item, int index) {
		super(label, action);
		this.item = item;
		this.index = index;
	}

	public final void paint(Graphics graphics, int x, int y) {
		// Anchor 3 is HCENTER plus VCENTER, so the item is drawn centred half a cell in. For
		// example, with cellSize 40 it is drawn at x+20, y+20.
		this.item.draw(graphics, x + ShopGridScreen.cellSize / 2, y + ShopGridScreen.cellSize / 2, 3);
	}

	public final void update() {
		// Only the selected entry rebuilds the bubbles, and only while ShopGridScreen.dirty is
		// set; clearing first stops old bubbles from stacking up.
		if (ShopGridScreen.dirty && this.index == ShopGridScreen.selectedIndex) {
			ShopGridScreen.clearBubbles();
			String label;
			// Categories 20 and 10 put a fixed prefix before the name; other categories use the
			// name alone.
			if (this.item.category == 20) {
				label = new StringBuffer("\u00e1o ").append(this.item.name).toString();
			} else if (this.item.category == 10) {
				label = new StringBuffer("Qu\u1ea7n ").append(this.item.name).toString();
			} else {
				label = this.item.name;
			}

			ShopGridScreen.showBubble(label);
			// Price is formatted from the item's first two values.
			ShopGridScreen.showBubble(GameScreen.formatMoney(this.item.values[0], this.item.values[1], false));
			// item must be an AnimatedSprite to supply hours; an item of any other class throws
			// ClassCastException here.
			ShopGridScreen.showBubble(new StringBuffer(String.valueOf(Strings.labels[0])).append(((AnimatedSprite) this.item).hours).toString());
			ShopGridScreen.showBubble(new StringBuffer("Ti\u1ec1n: ").append(GameMidlet.player.label2).toString());
		}

	}
}

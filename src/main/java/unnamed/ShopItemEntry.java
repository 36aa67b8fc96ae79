/*
 * A shop grid cell that draws icon number index at the cell's centre and, while the grid is dirty
 * and this cell is selected, fills the info bubbles with its name, price and the player's money.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public final class ShopItemEntry extends MenuItem {
	private final int index;
	private final String[] prices;

	ShopItemEntry(String label, Action action, int index, String[] prices) {
		super(label, action);
		this.index = index;
		this.prices = prices;
	}

	public final void paint(Graphics graphics, int x, int y) {
		CityScreen.iconSprite.draw(this.index, x + ShopGridScreen.cellSize / 2, y + ShopGridScreen.cellSize / 2, 0, 3, graphics);
	}

	public final void update() {
		// The grid's selected index counts ShopMenu items first, so with 3 menu items entry 2
		// matches at selectedIndex 5.
		if (ShopGridScreen.dirty && ShopGridScreen.selectedIndex - ShopMenu.getInstance().items.size() == this.index) {
			// The bubbles are cleared first so these three lines replace whatever was shown.
			ShopGridScreen.clearBubbles();
			ShopGridScreen.showBubble(new StringBuffer("T\u00ean: ").append(Strings.names[this.index]).toString());
			ShopGridScreen.showBubble(new StringBuffer("Gi\u00e1: ").append(this.prices[this.index]).append("$").toString());
			ShopGridScreen.showBubble(new StringBuffer("Ti\u1ec1n: ").append(GameMidlet.player.label2).toString());
		}

	}
}

/*
 * Grid cell for one farm item: paints its icon centred in the cell and, when selected while the
 * grid is flagged dirty, replaces the bubbles with the item's name, count, total value and the
 * player's stats[1].
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.GameScreen;

public final class FarmItemWidget extends MenuItem {
	private final Buff item;
	private final int slot;

	FarmItemWidget( String title, Action act, Buff item, int slot ) {
		super( title, act );
		this.item = item;
		this.slot = slot;
	}

	public final void paint( Graphics g, int px, int py ) {
		// Ids below 50 draw a cache node; other ids draw the item of their Animal entry, which is
		// skipped when its item id is -1.
		if ( this.item.itemId < 50 ) {
			FarmCache.findNode( this.item.itemId ).draw( g, 7, px + ShopGridScreen.cellSize / 2, py + ShopGridScreen.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER );
		} else {
			Animal el = FarmCache.findEntry( this.item.itemId );
			if ( el.itemId != -1 ) {
				ItemTable.drawItem( g, el.itemId, px + ShopGridScreen.cellSize / 2, py + ShopGridScreen.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER );
			}
		}
	}

	public final void update() {
		// Refreshes only the selected slot, and only while the grid's dirty flag is set.
		if ( !ShopGridScreen.dirty || this.slot != ShopGridScreen.selectedIndex ) {
			return;
		}
		ShopGridScreen.clearBubbles();
		if ( this.item.itemId < 50 ) {
			ShopGridScreen.showBubble( this.item.name );
		} else {
			ShopGridScreen.showBubble( FarmCache.findEntry( this.item.itemId ).name );
		}
		StringBuffer sb = new StringBuffer();
		ShopGridScreen.showBubble( sb.append( "S\u1ed1 l\u01b0\u1ee3ng: " ).append( this.item.count ).toString() );
		sb = new StringBuffer();
		// The total is values[0] times count, e.g. 5 each with a count of 3 gives 15.
		ShopGridScreen.showBubble( sb.append( "Thu nh\u1eadp: " ).append( GameScreen.formatNumber( this.item.values[0] * this.item.count ) ).append( "$" ).toString() );
		sb = new StringBuffer();
		ShopGridScreen.showBubble( sb.append( "TK N\u00f4ng tr\u1ea1i: " ).append( GameScreen.formatNumber( GameMidlet.player.stats[1] ) ).append( "$" ).toString() );
	}
}

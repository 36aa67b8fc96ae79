/*
 * Exit action for the shop grid that leaves the grid and enters the background screen.
 */
package unnamed;

import main.GameScreen;

public final class ExitActionHandler
		implements Action {
	private ShopGridScreen screen;

	ExitActionHandler( ShopGridScreen s ) {
		this.screen = s;
	}

	public final void perform() {
		// While quantity mode is on, a press only turns it off and stays on the grid.
		if ( ShopGridScreen.quantityMode ) {
			ShopGridScreen.quantityMode = false;
			return;
		}
		GameScreen.scrollPad.active = false;
		ShopGridScreen.clearLeftCommands( this.screen );
		this.screen.compact = false;
		ShopGridScreen.background.enter();
	}
}

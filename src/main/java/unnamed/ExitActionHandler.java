package unnamed;

public final class ExitActionHandler
		implements Action {
	private ShopGridScreen screen;

	ExitActionHandler( ShopGridScreen s ) {
		this.screen = s;
	}

	public final void onAction() {
		if ( ShopGridScreen.quantityMode ) {
			ShopGridScreen.quantityMode = false;
			return;
		}
		GameScreen.scrollPad.enabled = false;
		ShopGridScreen.clearDetail( this.screen );
		this.screen.compactMode = false;
		ShopGridScreen.background.reset();
	}
}

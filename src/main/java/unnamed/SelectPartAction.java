/*
 * Buys the part byte at index, except at index 0 while CityScreen.pendingTarget is not -1; either
 * way it then runs the shop grid's right command action if one exists.
 */
package unnamed;

public final class SelectPartAction implements Action {
	private final int index;
	private final byte[] bytes;

	SelectPartAction(int index, byte[] bytes) {
		this.index = index;
		this.bytes = bytes;
	}

	public final void perform() {
		if (this.index != 0 || CityScreen.pendingTarget == -1) {
			CityScreen.buyItem(this.bytes[this.index]);
		}

		if (ShopGridScreen.getInstance().cmdRight != null) {
			ShopGridScreen.getInstance().cmdRight.action.perform();
		}

	}
}

/*
 * Sends the selected player's layer, this item's id and the value 1 through NetworkSender.
 */
package unnamed;

public final class SendAction implements Action {
	private final ItemDef2 detail;

	SendAction(ItemDef2 detail) {
		this.detail = detail;
	}

	public final void perform() {
		NetworkSender.getInstance().sendIntShortByte(CityScreen.selectedPlayer.layer, this.detail.id, 1);
	}
}

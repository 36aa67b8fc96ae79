/*
 * Matches SendAction but sends 2 as the final value for the selected player and item id.
 */
package unnamed;

public final class SendDetailAction implements Action {
	private final ItemDef2 detail;

	SendDetailAction(ItemDef2 detail) {
		this.detail = detail;
	}

	public final void perform() {
		NetworkSender.getInstance().sendIntShortByte(CityScreen.selectedPlayer.layer, this.detail.id, 2);
	}
}

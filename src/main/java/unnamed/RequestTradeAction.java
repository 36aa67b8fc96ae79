/*
 * Sends a trade request for the layer field of CityScreen.selectedPlayer through Dialog.
 */
package unnamed;

public final class RequestTradeAction implements Action {

	RequestTradeAction() {
	}

	public final void perform() {
		Dialog.getInstance().requestTrade(CityScreen.selectedPlayer.layer);
	}
}

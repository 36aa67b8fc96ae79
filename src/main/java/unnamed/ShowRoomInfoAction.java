package unnamed;

public final class ShowRoomInfoAction implements Action {

	ShowRoomInfoAction() {
	}

	public final void perform() {
		Dialog.getInstance().requestTrade(CityScreen.selectedPlayer.layer);
	}
}

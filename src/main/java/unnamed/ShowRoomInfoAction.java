package unnamed;

public final class ShowRoomInfoAction implements Action {

	ShowRoomInfoAction() {
	}

	public final void perform() {
		RequestWriter.getInstance().requestTrade(CityScreen.selectedPlayer.layer);
	}
}

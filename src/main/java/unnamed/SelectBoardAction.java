package unnamed;

public final class SelectBoardAction implements Action {

	SelectBoardAction() {
	}

	public final void perform() {
		CityScreen.requestFriend(CityScreen.selectedPlayer);
	}
}

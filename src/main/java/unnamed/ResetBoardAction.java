package unnamed;

public final class ResetBoardAction implements Action {

	ResetBoardAction() {
	}

	public final void perform() {
		CityScreen.returnToMap();
	}
}

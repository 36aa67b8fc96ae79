package unnamed;

public final class ClearBoardAction implements Action {

	ClearBoardAction() {
	}

	public final void perform() {
		CityScreen.showMessageScreen();
	}
}

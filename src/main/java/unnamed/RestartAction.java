package unnamed;

public final class RestartAction implements Action {

	RestartAction() {
	}

	public final void perform() {
		CityScreen.sendKiss();
	}
}

package unnamed;

public final class ResetAction implements Action {

  ResetAction() {
  }

  public final void perform() {
    CityScreen.sendPrompt();
  }
}

package unnamed;

public final class CloseAction implements Action {

  CloseAction() {
  }

  public final void perform() {
    CityScreen.sendVisitRequest();
  }
}

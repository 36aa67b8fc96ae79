package unnamed;

public final class VisitAction implements Action {

  VisitAction() {
  }

  public final void perform() {
    BattleScreen.showMessages();
  }
}

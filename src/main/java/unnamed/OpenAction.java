package unnamed;

public final class OpenAction implements Action {

  OpenAction() {
  }

  public final void perform() {
    BattleScreen.resetRound();
  }
}

package unnamed;

public final class FarmStateAction implements Action {

  private BattleScreen farm;

  FarmStateAction(BattleScreen farm) {
    this.farm = farm;
  }

  public final void perform() {
    farm.buildMenu();
  }
}

/*
 * Soft-key action that rebuilds the menu of the battle screen it was given.
 */
package unnamed;

public final class BattleMenuAction implements Action {

  private BattleScreen screen;

  BattleMenuAction(BattleScreen screen) {
    this.screen = screen;
  }

  public final void perform() {
    screen.buildMenu();
  }
}

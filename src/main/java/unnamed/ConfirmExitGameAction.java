/*
 * Asks for the exit confirmation through the static Images.confirmExit call.
 */
package unnamed;

public final class ConfirmExitGameAction implements Action {
  private Images screen;

  ConfirmExitGameAction(Images screen) {
    this.screen = screen;
  }

  public final void perform() {
    Images.confirmExit();
  }
}

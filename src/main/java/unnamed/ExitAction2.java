package unnamed;

public final class ExitAction2 implements Action {
  private Images screen;

  ExitAction2(Images screen) {
    this.screen = screen;
  }

  public final void perform() {
    Images.confirmExit();
  }
}

package unnamed;

public final class NoOpAction2 implements Action {

  NoOpAction2() {
  }

  public final void perform() {
  }
}

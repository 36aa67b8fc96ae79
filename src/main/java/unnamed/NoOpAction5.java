package unnamed;

public final class NoOpAction5 implements Action {
    NoOpAction5() {
    }

    public final void perform() {
    }
}

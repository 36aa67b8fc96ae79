package unnamed;

public final class NoOpAction3 implements Action {
    NoOpAction3() {
    }

    public final void perform() {
    }
}

package unnamed;

public final class NoOpAction4 implements Action {
    NoOpAction4() {}

    public final void perform() {}
}

package unnamed;

public final class IdleAction implements Action {
    IdleAction() {}

    public final void perform() {}
}

package unnamed;

public final class ResetAction5 implements Action {
    ResetAction5() {
    }

    public final void perform() {
        World.selectNextActor();
    }
}

package unnamed;

public final class SetFlagAction2 implements Action {
    private Session owner;

    SetFlagAction2(Session owner) {
        this.owner = owner;
    }

    public final void perform() {
        this.owner.ready = true;
    }
}

package unnamed;

public final class RefreshAction3 implements Action {
    private Session owner;

    RefreshAction3(Session owner) {
        this.owner = owner;
    }

    public final void perform() {
        this.owner.refresh();
    }
}

package unnamed;

public final class RefreshAction4 implements Action {
    RefreshAction4() {}

    public final void perform() {
        ScrollListScreen.getInstance().loadData();
    }
}

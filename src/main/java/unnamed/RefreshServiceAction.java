package unnamed;

public final class RefreshServiceAction implements Action {
    RefreshServiceAction() {
    }

    public final void perform() {
        AvatarScreen.getInstance().enter();
    }
}

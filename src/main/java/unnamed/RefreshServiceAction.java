package unnamed;

public final class RefreshServiceAction implements Action {
    RefreshServiceAction() {
    }

    public final void execute() {
        AvatarScreen.getInstance().enter();
    }
}

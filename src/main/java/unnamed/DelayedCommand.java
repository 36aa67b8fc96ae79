package unnamed;

public final class DelayedCommand implements Action {

    private final Action delegate;

    DelayedCommand(final Action delegate) {
        this.delegate = delegate;
    }

    public final void perform() {
        AvatarScreen.getInstance().saveAvatar(50);
        this.delegate.perform();
    }
}

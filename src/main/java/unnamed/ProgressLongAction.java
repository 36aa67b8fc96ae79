package unnamed;

public final class ProgressLongAction implements Action {
    private final Action next;

    @Override
    public final void perform() {
        AvatarScreen.getInstance().saveAvatar(100);
        this.next.perform();
    }


    ProgressLongAction(Action next) {
        this.next = next;
    }
}

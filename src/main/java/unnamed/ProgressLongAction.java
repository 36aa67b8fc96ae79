package unnamed;

public final class ProgressLongAction implements Action {
    private final Action next;

    @Override
    public final void execute() {
        AvatarScreen.getInstance().saveAvatar(100);
        this.next.execute();
    }


    ProgressLongAction(Action next) {
        this.next = next;
    }
}

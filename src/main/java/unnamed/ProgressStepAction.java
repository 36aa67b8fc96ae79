package unnamed;

public final class ProgressStepAction implements Action {
    private final Action next;

    @Override
    public final void execute() {
        AvatarScreen.getInstance().saveAvatar(20);
        this.next.execute();
    }


    ProgressStepAction(Action next) {
        this.next = next;
    }
}

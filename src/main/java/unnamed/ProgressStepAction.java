package unnamed;

public final class ProgressStepAction implements Action {
    private final Action next;

    @Override
    public final void perform() {
        AvatarScreen.getInstance().saveAvatar(20);
        this.next.perform();
    }


    ProgressStepAction(Action next) {
        this.next = next;
    }
}

package unnamed;

public final class CancelAction implements Action {
    CancelAction() {
    }

    public final void execute() {
        NetworkSender2.getInstance().sendCancel();
    }
}

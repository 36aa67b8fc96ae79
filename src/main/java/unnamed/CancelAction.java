package unnamed;

public final class CancelAction implements Action {
    CancelAction() {
    }

    public final void perform() {
        NetworkSender2.getInstance().sendCancel();
    }
}

package unnamed;

public final class ServerPingAction implements Action {
    ServerPingAction() {
    }

    @Override
    public final void perform() {
        NetworkSender.getInstance().sendPosition(21, 0);
    }
}

/*
 * Stateless action that sends sendPosition(21, 0) through the NetworkSender singleton.
 */
package unnamed;

public final class SendLeaveHouseAction implements Action {
    SendLeaveHouseAction() {
    }

    @Override
    public final void perform() {
        NetworkSender.getInstance().sendPosition(21, 0);
    }
}

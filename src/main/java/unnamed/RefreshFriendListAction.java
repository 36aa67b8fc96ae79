/*
 * Stateless action that sends a cancel request through the NetworkSender2 singleton.
 */
package unnamed;

public final class RefreshFriendListAction implements Action {
    RefreshFriendListAction() {
    }

    public final void perform() {
        NetworkSender2.getInstance().sendCancel();
    }
}

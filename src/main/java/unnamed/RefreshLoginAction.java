/*
 * Re-runs the owning session's refresh, which rebuilds its soft-key commands and the focused
 * field.
 */
package unnamed;

public final class RefreshLoginAction implements Action {
    private Session owner;

    RefreshLoginAction(Session owner) {
        this.owner = owner;
    }

    public final void perform() {
        this.owner.refresh();
    }
}

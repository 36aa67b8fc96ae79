/*
 * Sets rememberNext on the session, so its next reset turns remember on and saves the login.
 */
package unnamed;

public final class RememberLoginAction implements Action {
    private Session owner;

    RememberLoginAction(Session owner) {
        this.owner = owner;
    }

    public final void perform() {
        this.owner.rememberNext = true;
    }
}

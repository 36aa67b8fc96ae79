/*
 * An action whose perform does nothing, for menu entries that need no effect.
 */
package unnamed;

public final class NoOpAction implements Action {

    NoOpAction() {
    }

    public final void perform() {
        // intentionally empty
    }
}

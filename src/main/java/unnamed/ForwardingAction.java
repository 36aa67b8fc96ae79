/*
 * Passes perform() straight through to the wrapped action.
 */
package unnamed;

public final class ForwardingAction implements Action {
	private final Action delegate;

	ForwardingAction(Action impl) {
		delegate = impl;
	}

	public final void perform() {
		delegate.perform();
	}
}

package unnamed;

public final class NoopAction implements Action {
	
	NoopAction() {
	}
	
	public final void perform() {
		/* Empty body. No-op. */
	}
}

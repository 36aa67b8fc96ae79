package unnamed;

/**
 * No-op action that does nothing when executed.
 */
public final class EmptyAction implements Action {
    EmptyAction() {}

    /** Does nothing. */
    public final void perform() {}
}

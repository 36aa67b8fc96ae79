package unnamed;

/**
 * Action that does nothing.
 */
public final class EmptyCommand implements Action
{
	EmptyCommand()
	{
	}

	/**
	 * Does nothing.
	 */
	public final void perform(){
	}
}

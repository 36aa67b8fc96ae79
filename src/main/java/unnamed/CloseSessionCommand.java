package unnamed;

public final class CloseSessionCommand
	implements Action
{
	private LoginScreen owner;

	CloseSessionCommand(LoginScreen screen)
	{
		owner = screen;
		;
	}

	/**
	 * Clears the phone field and releases it.
	 */
	public final void perform()
	{
		(owner.session.phoneField).setText("");
		owner.session.phoneField = null;
	}
}

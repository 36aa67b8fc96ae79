/*
 * Encrypts the session's content and passes the result to the session's send method.
 */
package unnamed;

public final class SendCommand
	implements Action
{
	private LoginScreen owner;

	SendCommand(LoginScreen screen)
	{
		owner = screen;
		;
	}

	public final void perform()
	{
		owner.session.send((owner.session.encrypt(owner.session.content)));
	}
}

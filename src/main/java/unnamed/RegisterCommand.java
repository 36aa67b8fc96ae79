/*
 * Shows a progress alert, connects, stores the entered password in the session, disables submit,
 * then sends a type -30 message carrying the lowercased account field text.
 */
package unnamed;

import main.GameScreen;

public final class RegisterCommand
	implements Action
{
	private Session owner;

	RegisterCommand(Session screen)
	{
		owner = screen;
	}

	/**
	 * Sends a registration request with the entered phone number.
	 */
	public final void perform()
	{
		GameScreen.showAlert("Đang đăng ký");
		GameScreen.connectServer();
		owner.password = owner.passwordField.getText();
		owner.submitEnabled = false;
		PacketWriter w = Dialog.getInstance();
		String s = owner.accountField.getText().toLowerCase();
		w.open((byte)-30);
		w.writeString(s);
		w.close();
	}
}

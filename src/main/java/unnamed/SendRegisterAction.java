package unnamed;

import main.GameScreen;

/*
 * "Có" of the forgot-password prompt: asks the server, for the typed account,
 * for the message to send from the registered phone. The request is guessed as
 * -30, whose reply sends that message (as for a new account).
 */
public final class SendRegisterAction implements Action {

	private final String account;

	SendRegisterAction(String account) {
		this.account = account;
	}

	public final void perform() {
		GameScreen.showAlert("Xin chờ");
		GameScreen.connectServer();
		Session.getInstance().inputText = this.account.toLowerCase();
		PacketWriter w = Dialog.getInstance();
		w.open((byte) -30);
		w.writeString(this.account.toLowerCase());
		w.close();
	}
}

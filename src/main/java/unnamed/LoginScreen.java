package unnamed;

import main.GameMidlet;

/*
 * Owner of a phone form for CloseSessionCommand and SendCommand; nothing in
 * the first commit creates these two commands or this class, so what they
 * served is unsure.
 */
public final class LoginScreen {
	Form session;

	/** The phone form: the number typed and the text sent to it as an SMS. */
	static final class Form {
		InputField phoneField;
		String content;

		/** No encoding of this text is known: it is passed on unchanged. */
		String encrypt(String text) {
			return text;
		}

		void send(String text) {
			GameMidlet.sendSms(text, "sms://" + this.phoneField.getText(), null, null);
		}
	}
}

package unnamed;

import main.GameMidlet;

/**
 * Action that sends the text (title) as an SMS to the address (message) that reply -54 gave.
 */
public final class DialogAction implements Action {
    private final String title;
    private final String message;

    /**
     * Creates a dialog action with the given title and message.
     * @param title dialog title
     * @param message dialog body text
     */
    DialogAction(String title, String message) {
        this.title = title;
        this.message = message;
    }

    /** Sends the SMS; the result is shown as a message. */
    public final void perform() {
        GameMidlet.sendSms(this.title, this.message + "", new ShowMessageSentAction(), new ShowSendFailedAction());
    }
}

package unnamed;

import main.GameMidlet;

/**
 * Action that shows a dialog with a title and message.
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

    /** Shows the dialog. */
    public final void perform() {
        GameMidlet.sendSms(this.title, this.message + "", new ShowMessageSentAction(), new ShowSendFailedAction());
    }
}

/*
 * Validates an Images form's three fields, old, new and repeated new password, and on success
 * sends the change through Dialog, shows the site and performs the form's left command.
 */
package unnamed;

import main.GameScreen;

public final class SubmitPasswordChangeAction implements Action {
    private Images form;

    SubmitPasswordChangeAction(Images form) {
        this.form = form;
    }

    public final void perform() {
        // Checks stop at the first failure, errors[0..4] in order; for example old "a", new "a",
        // repeat "a" passes the mismatch check and fails at errors[4].
        if (this.form.buttons[0].getText().equals("")) {
            GameScreen.showMessage(Strings.errors[0]);
        } else if (this.form.buttons[1].getText().equals("")) {
            GameScreen.showMessage(Strings.errors[1]);
        } else if (this.form.buttons[2].getText().equals("")) {
            GameScreen.showMessage(Strings.errors[2]);
        } else if (!this.form.buttons[1].getText().equals(this.form.buttons[2].getText())) {
            GameScreen.showMessage(Strings.errors[3]);
        } else if (this.form.buttons[0].getText().equals(this.form.buttons[1].getText())) {
            GameScreen.showMessage(Strings.errors[4]);
        } else {
            Dialog.getInstance().changePassword(this.form.buttons[0].getText(), this.form.buttons[1].getText());
            GameScreen.showPvipSite();
            this.form.cmdLeft.action.perform();
        }
    }
}

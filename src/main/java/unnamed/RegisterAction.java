package unnamed;

import main.GameScreen;

public final class RegisterAction implements Action {
    private Images form;

    RegisterAction(Images form) {
        this.form = form;
    }

    public final void run() {
        if (this.form.fields[0].getText().equals("")) {
            GameScreen.showMessage(Strings.errors[0]);
        } else if (this.form.fields[1].getText().equals("")) {
            GameScreen.showMessage(Strings.errors[1]);
        } else if (this.form.fields[2].getText().equals("")) {
            GameScreen.showMessage(Strings.errors[2]);
        } else if (!this.form.fields[1].getText().equals(this.form.fields[2].getText())) {
            GameScreen.showMessage(Strings.errors[3]);
        } else if (this.form.fields[0].getText().equals(this.form.fields[1].getText())) {
            GameScreen.showMessage(Strings.errors[4]);
        } else {
            Dialog.getInstance().register(this.form.fields[0].getText(), this.form.fields[1].getText());
            GameScreen.showPvipSite();
            this.form.cmdLeft.action.run();
        }
    }
}

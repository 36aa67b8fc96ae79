package unnamed;

import main.GameScreen;

public final class SubmitAction implements Action {

    private Inventory screen;
    private final String text;

    SubmitAction(Inventory ui, String arg){
        screen = ui;
        text = arg;
    }

    public final void run(){
    Inventory ui = screen;
    String arg = text;
        if(ui.nameField.getText().equals("")){
            GameScreen.showMessage(Strings.errors[0]);
            return;
        }
        if(ui.passwordField.getText().equals("")){
            GameScreen.showMessage(Strings.errors[1]);
            return;
        }
        NetworkManager.getInstance().sendRegistration(arg, ui.nameField.getText(), ui.passwordField.getText());
        ((SoftKeyScreen)ui).cmdLeft.action.run();
        GameScreen.showPvipSite();
    }
}

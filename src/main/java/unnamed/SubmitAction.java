/*
 * Checks that both panel sliders hold text, showing the matching cardErrors message and stopping
 * at the first empty one. It then sends the registration with the stored text and runs the left
 * command's action.
 */
package unnamed;

import main.GameScreen;

public final class SubmitAction implements Action {

    private FarmPanel screen;
    private final String text;

    SubmitAction(FarmPanel ui, String arg){
        screen = ui;
        text = arg;
    }

    public final void perform(){
    FarmPanel ui = screen;
    String arg = text;
        if(ui.leftSlider.getText().equals("")){
            GameScreen.showMessage(Strings.cardErrors[0]);
            return;
        }
        if(ui.rightSlider.getText().equals("")){
            GameScreen.showMessage(Strings.cardErrors[1]);
            return;
        }
        Dialog.getInstance().sendRegistration(arg, ui.leftSlider.getText(), ui.rightSlider.getText());
        ((SoftKeyScreen)ui).cmdLeft.action.perform();
        GameScreen.showPvipSite();
    }
}

/*
 * Action that shows a fixed messaging prompt on the game screen.
 */
package unnamed;

import main.GameScreen;

public final class ShowMessagePromptAction implements Action {
    ShowMessagePromptAction() {
    }

    public final void perform() {
        GameScreen.showMessage("Nhắn tin");
    }
}

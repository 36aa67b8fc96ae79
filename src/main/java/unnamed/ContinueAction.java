/*
 * Action that hides the farm screen and closes the open game dialog.
 */
package unnamed;

import main.GameScreen;

public final class ContinueAction implements Action {

    ContinueAction() {}

    public final void perform() {
        FarmScreen.getInstance().onHide();
        GameScreen.closeDialog();
    }
}

/*
 * Closes the current dialog through GameScreen and holds no state.
 */
package unnamed;

import main.GameScreen;

public final class CloseDialogAction
    implements Action
{

    CloseDialogAction()
    {
    }

    public final void perform()
    {
        GameScreen.closeDialog();
    }
}

/*
 * Sets the shared Dialog to mode 1, then shows the busy box awaiting a reply.
 */
package unnamed;

import main.GameScreen;

public final class AcceptServerPromptAction
    implements Action
{

    AcceptServerPromptAction()
    {
    }

    public final void perform()
    {
        Dialog.getInstance().setMode(1);
        GameScreen.showPvipSite();
    }
}

package unnamed;

import main.GameScreen;

public final class ReturnMainAction
    implements Action
{

    ReturnMainAction()
    {
    }

    public final void perform()
    {
        GameScreen.closeDialog();
    }
}

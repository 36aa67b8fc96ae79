package unnamed;

import main.GameScreen;

public final class ReturnHomeAction2
    implements Action
{

    ReturnHomeAction2()
    {
    }

    public final void perform()
    {
        Dialog.getInstance().setMode(1);
        GameScreen.showPvipSite();
    }
}

package unnamed;

import main.GameScreen;

public final class EnterMapAction
    implements Action
{

    EnterMapAction()
    {
    }

    public final void execute()
    {
        PacketSender2.getInstance().sendEnterMap(GameScreen.shopScene.view.getMapId(), 0, 0);
        GameScreen.closeDialog();
    }
}

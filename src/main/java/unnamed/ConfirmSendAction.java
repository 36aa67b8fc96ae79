package unnamed;

import main.GameScreen;

public final class ConfirmSendAction
    implements Action
{

    ConfirmSendAction()
    {
    }

    public final void perform()
    {
        if(World.targetActor != null)
        {
            GameScreen.closeDialog();
            PacketSender.getInstance().sendWaterCrop(FarmScreen.farmId, ((Actor) World.targetActor).layer);
        }
    }
}

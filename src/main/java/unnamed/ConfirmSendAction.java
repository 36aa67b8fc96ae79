package unnamed;

import main.GameScreen;

public final class ConfirmSendAction
    implements Action
{

    ConfirmSendAction()
    {
    }

    public final void execute()
    {
        if(World.target != null)
        {
            GameScreen.closeDialog();
            PacketSender.getInstance().sendWaterCrop(FarmScreen.farmId, ((Actor) World.target).layer);
        }
    }
}

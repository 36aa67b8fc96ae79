package unnamed;

import main.GameScreen;

public final class SellAnimalAction
    implements Action
{

    SellAnimalAction()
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

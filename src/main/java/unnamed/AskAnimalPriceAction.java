/*
 * When an actor is targeted in the world, closes the open dialog and sends a water-crop request
 * for the current farm and that actor's layer.
 */
package unnamed;

import main.GameScreen;

public final class AskAnimalPriceAction
    implements Action
{

    AskAnimalPriceAction()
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

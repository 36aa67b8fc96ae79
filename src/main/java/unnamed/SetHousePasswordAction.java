/*
 * Sends the text typed into the shop scene's panel through sendPurchase with two zero arguments,
 * then closes the dialog.
 */
package unnamed;

import main.GameScreen;

public final class SetHousePasswordAction
    implements Action
{

    SetHousePasswordAction()
    {
    }

    public final void perform()
    {
        PacketSender2.getInstance().sendPurchase(GameScreen.shopScene.panel.getText(), 0, 0);
        GameScreen.closeDialog();
    }
}

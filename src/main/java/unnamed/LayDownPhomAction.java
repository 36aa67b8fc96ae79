/*
 * Lays down the local player's Phom cards: it refuses with a wait message when it is not this
 * player's turn. Otherwise it drops any dragged card, hides the table commands and sends the whole
 * hand for the current room.
 */
package unnamed;

import main.GameMidlet;
import main.GameScreen;

public final class LayDownPhomAction implements Action
{

    private PhomGameScreen table;

    LayDownPhomAction(PhomGameScreen table)
    {
        this.table = table;
    }

    public final void perform()
    {
        PhomGameScreen t;
        int cards[];
        byte chosenSuit;

        t = table;
        // selectedSlot holds the layer of the seat whose turn it is, as set by packet 49 in
        // PhomPacketHandler, so any other player is stopped here.
        if (GameMidlet.player.layer != t.selectedSlot)
        {
            GameScreen.showMessage("Chờ đến lượt.");
            return;
        }

        t.dropDraggedCard();
        cards = new int[12];
        chosenSuit = -1;
        for (int i = 0; i < 10; i++)
        {
            if (t.hand[i].group != 0 && (chosenSuit == -1 || chosenSuit == t.hand[i].group))
            {
                chosenSuit = t.hand[i].group;
                cards[i] = t.hand[i].value;
            }
            else
            {
                cards[i] = -1;
            }
        }

        t.hideCommands();
        BattleScreen.clearCommands();
        NetworkSender2.getInstance().sendSlots(BattleScreen.roomId, BattleScreen.roomSeed, t.hand);
    }
}

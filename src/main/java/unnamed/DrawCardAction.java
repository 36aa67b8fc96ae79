/*
 * Makes the given PhomGameScreen draw a card from the deck when performed.
 */
package unnamed;

public final class DrawCardAction implements Action
{

    private PhomGameScreen table;

    DrawCardAction(PhomGameScreen table)
    {
        this.table = table;
    }

    public final void perform()
    {
        table.drawFromDeck();
    }
}

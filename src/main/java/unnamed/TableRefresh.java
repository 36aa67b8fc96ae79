package unnamed;

public final class TableRefresh implements Action
{

    private PhomGameScreen table;

    TableRefresh(PhomGameScreen table)
    {
        this.table = table;
    }

    public final void perform()
    {
        table.drawFromDeck();
    }
}

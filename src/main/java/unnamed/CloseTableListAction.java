/*
 * Closes the table list through the static TableListScreen.closeTableList call.
 */
package unnamed;

public final class CloseTableListAction
implements Action
{
    private TableListScreen owner;
    
    CloseTableListAction(final TableListScreen owner) {
        this.owner = owner;
    }
    
    public final void perform() {
        TableListScreen.closeTableList();
    }
}

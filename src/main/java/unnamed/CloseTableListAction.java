package unnamed;

public final class CloseTableListAction
implements Action
{
    private FarmScreen2 owner;
    
    CloseTableListAction(final FarmScreen2 owner) {
        this.owner = owner;
    }
    
    public final void perform() {
        FarmScreen2.closeFarm();
    }
}

package unnamed;

public final class CallbackAction
implements Action
{
    private FarmScreen2 owner;
    
    CallbackAction(final FarmScreen2 owner) {
        this.owner = owner;
    }
    
    public final void perform() {
        FarmScreen2.closeFarm();
    }
}

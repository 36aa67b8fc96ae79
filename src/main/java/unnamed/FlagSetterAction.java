package unnamed;

public final class FlagSetterAction
        implements Action
{	private LuckyWheelScreen owner;

    FlagSetterAction(LuckyWheelScreen screen)
    {
        this.owner = screen;
    }

    public final void perform()
    {
        owner.canSpin = true;
    }
}

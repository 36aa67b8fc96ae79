package unnamed;

public final class FlagSetterAction
        implements Action
{	private LuckyWheelScreen owner;

    FlagSetterAction(LuckyWheelScreen screen)
    {
        this.owner = screen;
    }

    public final void run()
    {
        owner.canSpin = true;
    }
}

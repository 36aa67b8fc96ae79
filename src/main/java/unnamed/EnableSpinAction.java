/*
 * Sets the lucky wheel screen's canSpin flag so that a spin is allowed.
 */
package unnamed;

public final class EnableSpinAction
        implements Action
{	private LuckyWheelScreen owner;

    EnableSpinAction(LuckyWheelScreen screen)
    {
        this.owner = screen;
    }

    public final void perform()
    {
        owner.canSpin = true;
    }
}

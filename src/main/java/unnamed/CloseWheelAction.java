/*
 * Leaves the lucky wheel by re-entering its parent, hiding the result and making the spin button
 * the middle key again. It then clears the three reward flags and the particles and applies the
 * rewards to the player.
 */
package unnamed;

import main.GameMidlet;

public final class CloseWheelAction
        implements Action
{	private LuckyWheelScreen owner;

    CloseWheelAction(LuckyWheelScreen screen)
    {
        owner = screen;
    }

    public final void perform()
    {
    	LuckyWheelScreen screen = owner;
        screen.parent.enter();
        screen.resultShown = false;
        screen.cmdMid = screen.spinButton;
        for(int i = 0; i < 3; i++)
        	screen.rewardClaimed[i] = false;
        screen.particles.removeAllElements();
        LuckyWheelScreen.applyRewards(screen.rewards, GameMidlet.player, 0);
    }
}

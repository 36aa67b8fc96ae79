/*
 * Calls challengePlayer on the given CityScreen when performed.
 */
package unnamed;

public final class FightAction implements Action {
    private final CityScreen screen;

    FightAction(CityScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        this.screen.challengePlayer();
    }
}

/*
 * When executed, calls BattleScreen.onFightClicked; it holds no state.
 */
package unnamed;

public final class RefreshAction6 implements Action {
    RefreshAction6() {
    }

    @Override
    public final void perform() {
        unnamed.BattleScreen.onFightClicked();
    }
}

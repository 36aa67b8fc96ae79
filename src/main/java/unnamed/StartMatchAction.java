/*
 * When executed, calls BattleScreen.onFightClicked; it holds no state.
 */
package unnamed;

public final class StartMatchAction implements Action {
    StartMatchAction() {
    }

    @Override
    public final void perform() {
        unnamed.BattleScreen.onFightClicked();
    }
}

/*
 * Sends a use request for the target's item id with mode 1, then calls GameScreen.showPvipSite.
 */
package unnamed;

import main.GameScreen;

public final class ConfirmUseItemAction implements Action {
    private final EffectRef target;

    ConfirmUseItemAction(EffectRef target) {
        this.target = target;
    }

    public final void perform() {
        Dialog.getInstance().useItem(target.itemId, (byte) 1);
        GameScreen.showPvipSite();
    }
}

package unnamed;

import main.GameScreen;

/*
 * Answers a server choice menu (op -77) with the chosen option, in the same op.
 */
public final class ChoiceAction implements Action {
    private final int menuId;
    private final int mode;
    private final int index;

    ChoiceAction(int menuId, int mode, int index) {
        this.menuId = menuId;
        this.mode = mode;
        this.index = index;
    }

    public final void perform() {
        NetworkSender.getInstance().sendIntByteByte(menuId, mode, index);
        GameScreen.closeDialog();
    }
}

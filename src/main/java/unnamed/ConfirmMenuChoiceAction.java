/*
 * Shows a confirm dialog whose text is the chosen label, and on yes runs a PlantAction with the
 * screen id, the parameter and the chosen index.
 */
package unnamed;

import main.GameScreen;

public final class ConfirmMenuChoiceAction implements Action {
    private final String[] labels;
    private final int index;
    private final int screenId;
    private final int param;

    ConfirmMenuChoiceAction(final String[] labels, final int index, final int screenId, final int param) {
        this.labels = labels;
        this.index = index;
        this.screenId = screenId;
        this.param = param;
    }

    public final void perform() {
        // The index must lie within labels, or the array lookup throws.
        GameScreen.showConfirmDialog(labels[index], new PlantAction(screenId, param, index));
    }
}

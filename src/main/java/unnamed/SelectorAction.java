/*
 * Selecting an item in a house editor moves the player to the editor's cursor tile if one is set,
 * then sets the selection and mode.
 */
package unnamed;

import main.GameMidlet;

public final class SelectorAction implements Action {
    private HouseEditor selector;
    private final int index;

    SelectorAction(HouseEditor selector, int index) {
        this.selector = selector;
        this.index = index;
    }

    public final void perform() {
        if (HouseEditor.getCursorX(selector) != -1) {
            HouseEditor.setTileX(selector, HouseEditor.getCursorX(selector));
            HouseEditor.setTileY(selector, HouseEditor.getCursorY(selector));
            // Tile coordinates times 24 give map units; the camera takes map units times the
            // scale.
            GameMidlet.player.mapX = HouseEditor.getCursorX(selector) * 24;
            GameMidlet.player.mapY = HouseEditor.getCursorY(selector) * 24;
            Camera.focusOn(GameMidlet.player.mapX * SoftKeyScreen.scale,
                    GameMidlet.player.mapY * SoftKeyScreen.scale);
        }
        HouseEditor.setSelectedIndex(selector, index);
        // An index below the wall threshold picks mode 1, anything else mode 0.
        if (HouseEditor.getSelectedIndex(selector) < HouseEditor.getWallThreshold()) {
            HouseEditor.setMode(selector, 1);
            return;
        }
        HouseEditor.setMode(selector, 0);
    }
}

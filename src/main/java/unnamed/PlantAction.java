/*
 * Sends the tile coordinates and plot id, fixed at construction, through sendIntByteShort, then
 * closes the dialog.
 */
package unnamed;

import main.GameScreen;

public final class PlantAction implements Action {
    private final int tileX;
    private final int tileY;
    private final int plotId;

    PlantAction(final int tileX, final int tileY, final int plotId) {
        this.tileX = tileX;
        this.tileY = tileY;
        this.plotId = plotId;
    }

    public final void perform() {
        NetworkSender.getInstance().sendIntByteShort(tileX, tileY, plotId);
        GameScreen.closeDialog();
    }
}

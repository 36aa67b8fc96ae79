package unnamed;

/**
 * Action that passes a crop's x value to FarmScreen.confirmSellAll.
 */
public final class ConfirmSellCropAction implements Action {
    /** Board that created this action. */
    private FarmScreen board;

    /** Crop sprite to sell. */
    private final Sprite crop;

    /**
     * Creates a sell-all action for the specified crop.
     * @param board parent board
     * @param crop the crop sprite to sell
     */
    ConfirmSellCropAction(FarmScreen board, Sprite crop) {
        this.board = board;
        this.crop = crop;
    }

    /** Calls FarmScreen.confirmSellAll for this crop. */
    public final void perform() {
        FarmScreen.confirmSellAll(this.crop.x);
    }
}

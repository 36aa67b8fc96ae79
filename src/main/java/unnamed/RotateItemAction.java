/*
 * Action on a placed house item that flips its alpha value and reports the resulting placement
 * through PacketSender2.
 */
package unnamed;

public final class RotateItemAction implements Action {

    private HouseEditor owner;
    private final PlacedItem offer;

    RotateItemAction(HouseEditor owner, PlacedItem offer) {
        this.owner = owner;
        this.offer = offer;
    }

    // Toggles alpha between 0 and 2 and sends the placement at the editor's current tile.
    public final void perform() {
        // Any alpha other than 0, not only 2, is reset to 0.
        if (offer.alpha == 0) {
            offer.alpha = 2;
        } else {
            offer.alpha = 0;
        }
        // The editor's tile pair is passed twice, so both coordinate pairs sent are equal.
        PacketSender2.getInstance().sendPlacement(offer.spriteId,
                HouseEditor.getTileX(owner), HouseEditor.getTileY(owner),
                HouseEditor.getTileX(owner), HouseEditor.getTileY(owner), offer.alpha);
    }
}

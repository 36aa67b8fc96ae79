/*
 * Finishes a move started by MoveItemAction. Unless placement is blocked at the current tile, it
 * sends the start tile with the sprite id and the new tile, leaves move and edit state, marks the
 * footprint and returns to placing.
 */
package unnamed;

public final class PlaceMovedItemAction implements Action {
    private MoveItemAction parent;
    private final PlacedItem target;

    PlaceMovedItemAction(final MoveItemAction parent, final PlacedItem target) {
        this.parent = parent;
        this.target = target;
    }

    public final void perform() {
        // When placement is blocked nothing is sent and the move stays open, with OK still
        // available.
        if (HouseEditor.placementBlocked(parent.owner, ItemTable.getDef(target.spriteId))) return;
        // The cursor tile still holds the start tile with the sprite id in z, set by
        // MoveItemAction, while getTileX and getTileY give the new tile.
        PacketSender2.getInstance().sendPlacement(HouseEditor.getCursorTile(parent.owner).z, HouseEditor.getCursorTile(parent.owner).x, HouseEditor.getCursorTile(parent.owner).y, HouseEditor.getTileX(parent.owner), HouseEditor.getTileY(parent.owner), target.alpha);
        HouseEditor.setDragging(parent.owner, false);
        HouseEditor.setMovingIndex(parent.owner, -1);
        HouseEditor.setSelectedIndex(parent.owner, -1);
        HouseEditor.setEditing(parent.owner, false);
        // The footprint is applied before the optional one-row raise of mapY.
        HouseEditor.applyFootprint(target);
        if (HouseEditor.shouldRaise(target)) {
            ++target.mapY;
        }
        // Sprites are re-sorted by y after mapY may have changed.
        World.sortByY(World.sprites);
        HouseEditor.startPlacing(parent.owner);
    }
}

/*
 * Begins moving an already placed house item: it marks the item's index as moving, selects its
 * ItemTable entry and clears its footprint. It then replaces the editor's soft keys with a single
 * OK that runs PlaceMovedItemAction.
 */
package unnamed;

public final class MoveItemAction implements Action {
    final HouseEditor owner;
    private final int index;
    private final PlacedItem target;

    MoveItemAction(final HouseEditor owner, final int index, final PlacedItem target) {
        this.owner = owner;
        this.index = index;
        this.target = target;
    }

    public final void perform() {
        HouseEditor.setMovingIndex(owner, index);
        // Linear search by sprite id; if no entry matches, the selected index keeps its old value.
        for (int i = 0; i < ItemTable.items.size(); ++i)
            if (((ItemDef) ItemTable.items.elementAt(i)).id == target.spriteId) {
                HouseEditor.setSelectedIndex(owner, i);
                break;
            }
        owner.cmdLeft = null;
        owner.cmdRight = null;
        HouseEditor.clearFootprint(owner, target);
        // z carries the sprite id and x, y the start tile; PlaceMovedItemAction sends these
        // together with the new tile.
        HouseEditor.setCursorTile(owner, new Move(HouseEditor.getTileX(owner), HouseEditor.getTileY(owner), target.spriteId));
        owner.cmdMid = new MenuItem("OK", new PlaceMovedItemAction(this, target));
    }
}

package unnamed;

public final class BuyAction2 implements Action {
    private BuyConfirmAction parent;
    private final PlacedItem target;

    BuyAction2(final BuyConfirmAction parent, final PlacedItem target) {
        this.parent = parent;
        this.target = target;
    }

    public final void perform() {
        if (HouseEditor.tryCanPlace(parent.owner, ItemTable.getItem(target.spriteId))) return;
        PacketSender2.getInstance().sendPlaceItem(HouseEditor.getCursorTile(parent.owner).spriteId, HouseEditor.getCursorTile(parent.owner).tileX, HouseEditor.getCursorTile(parent.owner).tileY, HouseEditor.getTileX(parent.owner), HouseEditor.getTileY(parent.owner), target.alpha);
        HouseEditor.setDragging(parent.owner, false);
        HouseEditor.setMovingIndex(parent.owner, -1);
        HouseEditor.setSelectedIndex(parent.owner, -1);
        HouseEditor.setEditing(parent.owner, false);
        HouseEditor.applyFootprint(target);
        if (HouseEditor.checkRaise(target)) {
            ++((PositionedItem) target).mapY;
        }
        World.setState(World.placingState);
        HouseEditor.startPlacing(parent.owner);
    }
}

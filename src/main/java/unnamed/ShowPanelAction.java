/*
 * Marks the owner as editing, then requests the furniture list when the owner has no slots yet, or
 * opens the furniture choices otherwise.
 */
package unnamed;

public final class ShowPanelAction implements Action {
    private HouseEditor owner;

    ShowPanelAction(final HouseEditor owner) {
        this.owner = owner;
    }

    public final void perform() {
        HouseEditor.setEditing(owner, true);
        if (HouseEditor.getSlots(owner) == null) owner.requestFurnitureList();
        else HouseEditor.openFurnitureChoices(owner);
    }
}

/*
 * Same as the placement action above except that the PlacedItem's first argument is 1. It also
 * places at tile times 24 pixels, sends the item, then redisplays the named category.
 */
package unnamed;

public final class PlaceObjectAltAction implements Action {
   private HouseEditor editor;
   private final ItemDef itemDef;
   private final String name;

   PlaceObjectAltAction(HouseEditor editor, ItemDef itemDef, String name) {
      this.editor = editor;
      this.itemDef = itemDef;
      this.name = name;
   }

   public final void perform() {
      PlacedItem placed = new PlacedItem(1, HouseEditor.getTileX(this.editor) * 24, HouseEditor.getTileY(this.editor) * 24, 1, this.itemDef.id);
      PacketSender2.getInstance().sendPlacedItem(placed);
      HouseEditor.showCategoryItems(this.editor, this.name);
   }
}

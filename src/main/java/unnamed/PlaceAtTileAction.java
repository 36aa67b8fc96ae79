/*
 * Copies the editor's current tile into its cursor x and y, then asks HouseEditor.tryPlaceItem to
 * place the stored index and name there.
 */
package unnamed;

public final class PlaceAtTileAction implements Action {
   private PlaceStartAction start;
   private final int index;
   private final String name;

   PlaceAtTileAction(PlaceStartAction start, int index, String name) {
      this.start = start;
      this.index = index;
      this.name = name;
   }

   public final void perform() {
      HouseEditor.setCursorX(this.start.editor, HouseEditor.getTileX(this.start.editor));
      HouseEditor.setCursorY(this.start.editor, HouseEditor.getTileY(this.start.editor));
      HouseEditor.tryPlaceItem(this.start.editor, this.index, this.name);
   }
}

/*
 * Confirms placement in the given house editor by calling its confirmPlacement method.
 */
package unnamed;

public final class PlaceCommandAction implements Action {
   private final HouseEditor editor;

   PlaceCommandAction(HouseEditor editor) {
      this.editor = editor;
   }

   public final void perform() {
      this.editor.confirmPlacement();
   }
}

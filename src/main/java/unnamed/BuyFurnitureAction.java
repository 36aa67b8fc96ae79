/*
 * Soft-key action that opens the house editor's list of furniture categories.
 */
package unnamed;

public final class BuyFurnitureAction implements Action {
   private final HouseEditor editor;

   BuyFurnitureAction(HouseEditor editor) {
      this.editor = editor;
   }

   public final void perform() {
      HouseEditor.showCategories(this.editor);
   }
}

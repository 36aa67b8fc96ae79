/*
 * Soft-key action that shows the house editor's items for the one category it was built with.
 */
package unnamed;

public final class CategoryAction implements Action {
   private final HouseEditor editor;
   private final String category;

   CategoryAction(HouseEditor editor, String category) {
      this.editor = editor;
      this.category = category;
   }

   public final void perform() {
      HouseEditor.showCategoryItems(this.editor, this.category);
   }
}

/*
 * Opens the furniture choices of the held house editor through a static HouseEditor call.
 */
package unnamed;

public final class ChooseCommandAction implements Action {
   private final HouseEditor editor;

   ChooseCommandAction(HouseEditor editor) {
      this.editor = editor;
   }

   public final void perform() {
      HouseEditor.openFurnitureChoices(this.editor);
   }
}

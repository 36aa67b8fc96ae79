/*
 * Shows the item actions of the house editor given at construction.
 */
package unnamed;

public final class ChooseItemAction implements Action {
   private final HouseEditor editor;

   ChooseItemAction(HouseEditor editor) {
      this.editor = editor;
   }

   public final void perform() {
      this.editor.showItemActions();
   }
}

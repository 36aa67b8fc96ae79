/*
 * Closes the dialog and leaves the house editor's edit mode, keeping the current tiles as they
 * are.
 */
package unnamed;

import main.GameScreen;

public final class CancelPlaceAction implements Action {
   private final HouseEditor editor;

   CancelPlaceAction(HouseEditor editor) {
      this.editor = editor;
   }

   public final void perform() {
      GameScreen.closeDialog();
      HouseEditor.leaveEditMode(this.editor);
   }
}

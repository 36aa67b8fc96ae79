/*
 * Closes the dialog, puts back the map tiles the house editor saved, drops that saved copy and
 * leaves edit mode.
 */
package unnamed;

import main.GameScreen;

public final class CancelAskAction implements Action {
   private final HouseEditor editor;

   CancelAskAction(HouseEditor editor) {
      this.editor = editor;
   }

   public final void perform() {
      GameScreen.closeDialog();
      World.tileIds = this.editor.savedTiles;
      this.editor.savedTiles = null;
      HouseEditor.leaveEditMode(this.editor);
   }
}

/*
 * Closes the dialog, then sets MessageDialog's shared instance to null.
 */
package unnamed;

import main.GameScreen;

public final class CloseMessageDialogAction implements Action {
   CloseMessageDialogAction() {
   }

   public final void perform() {
      GameScreen.closeDialog();
      MessageDialog.instance = null;
   }
}

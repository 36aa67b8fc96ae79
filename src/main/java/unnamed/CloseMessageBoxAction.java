/*
 * Tears down the message box: it empties the images, lines and image table, clears the layout,
 * drops the overlay scene, closes the dialog and then nulls the shared instance.
 */
package unnamed;

import main.GameScreen;

public final class CloseMessageBoxAction implements Action {
   private MessageBoxScreen menu;

   CloseMessageBoxAction(MessageBoxScreen menu) {
      this.menu = menu;
   }

   public final void perform() {
      this.menu.images.removeAllElements();
      this.menu.lines.removeAllElements();
      MessageBoxScreen.getImageTable(this.menu).clear();
      MessageBoxScreen.clearLayout(this.menu);
      GameScreen.overlayScene = null;
      GameScreen.closeDialog();
      MessageBoxScreen.instance = null;
   }
}

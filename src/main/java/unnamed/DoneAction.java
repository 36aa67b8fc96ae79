/*
 * Ends house editing: sends the tile layout with op 46, clears the editor mode, leaves edit mode,
 * then calls GameScreen.showPvipSite.
 */
package unnamed;

import main.GameScreen;

public final class DoneAction implements Action {
   private final HouseEditor editor;

   DoneAction(HouseEditor editor) {
      this.editor = editor;
   }

   public final void perform() {
      // The tile array is sent before the mode is cleared and edit mode is left.
      PacketSender2.getInstance().sendOp46(World.tileIds, 0);
      HouseEditor.setMode(this.editor, -1);
      HouseEditor.leaveEditMode(this.editor);
      GameScreen.showPvipSite();
   }
}

/*
 * Takes the given HouseEditor out of edit mode, with no message sent to the server.
 */
package unnamed;

public final class DoneItemAction implements Action {
   private final HouseEditor editor;

   DoneItemAction(HouseEditor editor) {
      this.editor = editor;
   }

   public final void perform() {
      HouseEditor.leaveEditMode(this.editor);
   }
}

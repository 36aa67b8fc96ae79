/*
 * Leaves house edit mode for the given editor through HouseEditor's static leaveEditMode helper.
 */
package unnamed;

public final class LeaveEditModeAction implements Action {
   private final HouseEditor editor;

   LeaveEditModeAction(HouseEditor editor) {
      this.editor = editor;
   }

   public final void perform() {
      HouseEditor.leaveEditMode(this.editor);
   }
}

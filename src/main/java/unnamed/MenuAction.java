/*
 * Opens the owner menu of the given house editor when the command runs.
 */
package unnamed;

public final class MenuAction implements Action {
   private final HouseEditor editor;

   MenuAction(HouseEditor editor) {
      this.editor = editor;
   }

   public final void perform() {
      this.editor.showOwnerMenu();
   }
}

/*
 * Action that opens the house editor's neighbour list.
 */
package unnamed;

public final class VisitFriendAction implements Action {
   private final HouseEditor editor;

   VisitFriendAction(HouseEditor editor) {
      this.editor = editor;
   }

   public final void perform() {
      this.editor.showNeighborList();
   }
}

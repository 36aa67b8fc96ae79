/*
 * Opens the NeighborRegistry list, passing false, when the command is performed.
 */
package unnamed;

public final class OpenFriendListAction implements Action {
   OpenFriendListAction() {
   }

   public final void perform() {
      NeighborRegistry.getInstance().open(false);
   }
}

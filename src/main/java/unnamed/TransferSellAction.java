/*
 * Centres the house editor on the player, then starts placement, in that order.
 */
package unnamed;

public final class TransferSellAction implements Action {
   private final HouseEditor editor;

   TransferSellAction(HouseEditor editor) {
      this.editor = editor;
   }

   public final void perform() {
      HouseEditor.focusOnPlayer(this.editor);
      HouseEditor.startPlacing(this.editor);
   }
}

/*
 * Action that sends an item request whose amount is the number typed into the shop panel, then
 * closes the dialog.
 */
package unnamed;

import main.GameScreen;

public final class SendItemRequestAction implements Action {
   private final int itemId;
   private final byte kind;

   SendItemRequestAction(int itemId, byte kind) {
      this.itemId = itemId;
      this.kind = kind;
   }

   public final void perform() {
      // parseInt throws on empty or non-numeric text, and closeDialog is then skipped.
      Dialog.getInstance().sendItemRequest(this.itemId, this.kind, Integer.parseInt(GameScreen.shopScene.panel.getText()));
      GameScreen.closeDialog();
   }
}

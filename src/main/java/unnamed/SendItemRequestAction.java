package unnamed;

import main.GameScreen;

public final class SendItemRequestAction implements Action {
   private final int itemId;
   private final byte quantity;

   SendItemRequestAction(int itemId, byte quantity) {
      this.itemId = itemId;
      this.quantity = quantity;
   }

   public final void perform() {
      Dialog dialog = Dialog.getInstance();
      int id = this.itemId;
      byte count = this.quantity;
      dialog.sendItemRequest(id, count, Integer.parseInt(GameScreen.shopScene.panel.getText()));
      GameScreen.closeDialog();
   }
}

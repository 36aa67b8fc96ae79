/*
 * Sends the item's id as a short through the shared NetworkSender, then calls showPvipSite.
 */
package unnamed;

import main.GameScreen;

public final class SendRequestAction implements Action {
   private final Buff item;

   SendRequestAction(Buff item) {
      this.item = item;
   }

   public final void perform() {
      NetworkSender.getInstance().sendShort(this.item.itemId);
      GameScreen.showPvipSite();
   }
}

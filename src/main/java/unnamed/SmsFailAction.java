/*
 * Shown when the SMS cannot be sent: asks the user to compose the entry text plus their
 * upper-cased name and send it to the entry number.
 */
package unnamed;

import main.GameMidlet;
import main.GameScreen;

public final class SmsFailAction implements Action {
   private final Record entry;

   SmsFailAction(Record entry) {
      this.entry = entry;
   }

   public final void perform() {
      GameScreen.showMessage("Không thể gửi tin nhắn. Xin soạn tin: " + this.entry.text + GameMidlet.player.label.toUpperCase() + " gửi đến " + this.entry.number);
   }
}

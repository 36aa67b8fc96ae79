/*
 * Action that shows a fixed notice that the message was sent.
 */
package unnamed;

import main.GameScreen;

public final class ShowMessageSentAction implements Action {
   ShowMessageSentAction() {
   }

   public final void perform() {
      GameScreen.showMessage("Đã gửi tin nhắn.");
   }
}

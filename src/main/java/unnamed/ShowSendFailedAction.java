/*
 * Action that shows a fixed notice that the message could not be sent.
 */
package unnamed;

import main.GameScreen;

public final class ShowSendFailedAction implements Action {
   ShowSendFailedAction() {
   }

   public final void perform() {
      GameScreen.showMessage("Không thể gửi tin nhắn.");
   }
}

/*
 * Shows a message after a top-up SMS goes out, asking the user to wait for the confirmation and to
 * top up fewer than 10 times a day.
 */
package unnamed;

import main.GameScreen;

public final class TopUpDoneAction implements Action {
   TopUpDoneAction() {
   }

   public final void perform() {
      GameScreen.showMessage("Đã nạp tiền xong. Xin chờ tin nhắn xác nhận. Lưu ý nạp ít hơn 10 lần trong ngày.");
   }
}

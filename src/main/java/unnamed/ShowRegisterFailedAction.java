package unnamed;

import main.GameScreen;

public final class ShowRegisterFailedAction implements Action {

  ShowRegisterFailedAction() {
  }

  public final void perform() {
    GameScreen.showMessage("Kh\u00F4ng th\u1EC3 g\u1EDFi tin nh\u1EAFn \u0111\u0103ng k\u00FD.");//"Không thể gửi tin nhắn đăng ký."
  }
}

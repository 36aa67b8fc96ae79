/*
 * Action that reads the phone number typed in the shop panel and, if it is not empty, shows a
 * two-choice menu asking whether it is the registered number. The first choice runs
 * SendRegisterAction with it, the second PasswordHintCommand.
 */
package unnamed;

import java.util.Vector;

import main.GameScreen;

public final class PhoneNumberPromptAction implements Action {
    PhoneNumberPromptAction(ForgotPasswordAction source) {
    }

    public final void perform() {
        String phone;
        if ((phone = GameScreen.shopScene.panel.getText()).equals("")) {
            return;
        }

        Vector options;
        (options = new Vector()).addElement(new MenuItem("Có", new SendRegisterAction(phone)));
        options.addElement(new MenuItem("Không", new PasswordHintCommand()));
        GameScreen.showMenuDialog("Có phải bạn dùng số điện thoại đăng ký không?", options);
    }
}

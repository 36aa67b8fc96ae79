/*
 * Action that only shows a fixed notice about how to recover the password.
 */
package unnamed;

import main.GameScreen;

public final class PasswordHintCommand implements Action
{
	PasswordHintCommand()
	{
	}

	public final void perform()
	{
		GameScreen.showMessage("Bạn phải dùng số điện thoại đăng ký tài khoản để lấy mật khẩu.");
	}
}

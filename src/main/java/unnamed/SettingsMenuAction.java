/*
 * Builds the settings list and shows it with the first entry selected.
 */
package unnamed;

import java.util.Vector;

import main.GameScreen;

public final class SettingsMenuAction implements Action {
   private Session screen;

   SettingsMenuAction(Session screen) {
      this.screen = screen;
   }

   public final void perform() {
      Session session = this.screen;
      Vector items = new Vector();
      // The remember item is always built and stored on the session, its label shortened on
      // screens 200 pixels wide or narrower, but it is listed only when remembering is off.
      // Otherwise an entry that turns it off takes its place.
      session.rememberItem = new MenuItem(GameScreen.screenWidth > 200 ? Strings.toggleLabels[0] : Strings.toggleLabels[1], new RememberLoginAction(session));
      if (!session.remember) {
         items.addElement(session.rememberItem);
      } else {
         items.addElement(new MenuItem(Strings.rememberLabels[0], new RememberOffAction(session)));
      }

      MenuItem exitItem = new MenuItem("Thoát", new ExitConfirmAction());
      items.addElement(new MenuItem("Quên mật khẩu", new ForgotPasswordAction(session)));
      items.addElement(new MenuItem("Cài đặt", new OpenSettingsScreenAction()));
      items.addElement(new MenuItem("Câu hỏi thường gặp", new OpenFaqAction()));
      items.addElement(new MenuItem("Cập nhật game", new UpdateCommand()));
      items.addElement(new MenuItem("Hỗ trợ", new SupportAction(session)));
      items.addElement(new MenuItem(" Xóa bộ nhớ tạm", new ClearCacheCommand()));
      // The exit item is created earlier but appended here so it stays last.
      items.addElement(exitItem);
      GameScreen.menuScene.showList(items, 0);
   }
}

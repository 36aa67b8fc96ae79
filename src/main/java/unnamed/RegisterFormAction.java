/*
 * Validates a Session's registration form: the first failing check shows its message and stops;
 * when all pass, the dialog closes and a terms menu offers agreeing, which runs RegisterCommand,
 * declining, or reading the terms.
 */
package unnamed;

import java.util.Vector;

import main.GameScreen;

public final class RegisterFormAction implements Action {
   private Session screen;

   RegisterFormAction(Session screen) {
      this.screen = screen;
   }

   public final void perform() {
      Session session;
      // Checks run in message order 0..3, empty account, empty password, empty repeat, then
      // mismatch, so a blank repeat field reports index 2 rather than a mismatch.
      if ((session = this.screen).accountField.getText().equals("")) {
         GameScreen.showMessage(Strings.validationMessages[0]);
      } else if (session.passwordField.getText().equals("")) {
         GameScreen.showMessage(Strings.validationMessages[1]);
      } else if (session.repeatField.getText().equals("")) {
         GameScreen.showMessage(Strings.validationMessages[2]);
      } else if (!session.passwordField.getText().equals(session.repeatField.getText())) {
         GameScreen.showMessage(Strings.validationMessages[3]);
      } else {
         GameScreen.closeDialog();
         session.lastActionTime = System.currentTimeMillis();
         Vector items;
         (items = new Vector()).addElement(new MenuItem("Đồng ý", new RegisterCommand(session)));
         items.addElement(new MenuItem("Không đồng ý", new EmptyCommand()));
         items.addElement(new MenuItem("Xem điều khoản", new OpenTermsAction()));
         GameScreen.showMenuDialog("Bạn phải chấp nhận điều khoản.", items);
      }
   }
}

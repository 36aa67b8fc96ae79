/*
 * Runs the input field's own perform action, then closes chat if that left the field empty.
 */
package unnamed;

public final class ChatClearAction implements Action {
   private final ChatInputBar bar;

   ChatClearAction(ChatInputBar bar) {
      this.bar = bar;
   }

   public final void perform() {
      this.bar.inputField.perform();
      if (this.bar.inputField.getText().equals("")) {
         ChatInputBar.chatOpen = false;
      }
   }
}

/*
 * Empties the chat field and closes chat without sending anything.
 */
package unnamed;

public final class ChatCloseAction implements Action {
   private final ChatInputBar bar;

   ChatCloseAction(ChatInputBar bar) {
      this.bar = bar;
   }

   public final void perform() {
      this.bar.inputField.setText("");
      ChatInputBar.chatOpen = false;
   }
}

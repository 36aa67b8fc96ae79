/*
 * Sends the field's text to the target set by openChat, then empties the field and closes chat.
 */
package unnamed;

public final class ChatSendAction implements Action {
   private final ChatInputBar bar;

   ChatSendAction(ChatInputBar bar) {
      this.bar = bar;
   }

   public final void perform() {
      this.bar.target.sendChat(this.bar.inputField.getText());
      this.bar.inputField.setText("");
      ChatInputBar.chatOpen = false;
   }
}

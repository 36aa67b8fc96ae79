package unnamed;

public final class ChatSendAction implements Action {
   private final ChatScreen2 bar;

   ChatSendAction(ChatScreen2 bar) {
      this.bar = bar;
   }

   public final void perform() {
      this.bar.target.sendChat(this.bar.inputField.getText());
      this.bar.inputField.setText("");
      ChatScreen2.chatOpen = false;
   }
}

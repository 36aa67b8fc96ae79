package unnamed;

public final class ChatCloseAction implements Action {
   private final ChatScreen2 bar;

   ChatCloseAction(ChatScreen2 bar) {
      this.bar = bar;
   }

   public final void perform() {
      this.bar.inputField.setText("");
      ChatScreen2.chatOpen = false;
   }
}

package unnamed;

public final class ChatClearAction implements Action {
   private final ChatScreen2 bar;

   ChatClearAction(ChatScreen2 bar) {
      this.bar = bar;
   }

   public final void perform() {
      this.bar.inputField.perform();
      if (this.bar.inputField.getText().equals("")) {
         ChatScreen2.chatOpen = false;
      }
   }
}

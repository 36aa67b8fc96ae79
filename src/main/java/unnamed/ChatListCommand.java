package unnamed;

public final class ChatListCommand implements Action {
   private final ChatScreen screen;

   ChatListCommand(ChatScreen screen) {
      this.screen = screen;
   }

   public final void perform() {
      this.screen.sendMessage();
   }
}

/*
 * Performing it asks the ChatScreen it was built with to send its message.
 */
package unnamed;

public final class SendPrivateChatAction implements Action {
   private final ChatScreen screen;

   SendPrivateChatAction(ChatScreen screen) {
      this.screen = screen;
   }

   public final void perform() {
      this.screen.sendMessage();
   }
}

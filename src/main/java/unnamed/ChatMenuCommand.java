/*
 * Soft-key action that re-enters the parent scene of the chat screen.
 */
package unnamed;

public final class ChatMenuCommand implements Action {
   private final ChatScreen screen;

   ChatMenuCommand(ChatScreen screen) {
      this.screen = screen;
   }

   public final void perform() {
      this.screen.parent.enter();
   }
}

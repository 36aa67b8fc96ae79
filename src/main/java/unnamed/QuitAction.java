/*
 * Ends the application by calling notifyDestroyed on the running MIDlet.
 */
package unnamed;

import main.GameMidlet;

public final class QuitAction implements Action {
   QuitAction() {
   }

   public final void perform() {
      GameMidlet.instance.notifyDestroyed();
   }
}

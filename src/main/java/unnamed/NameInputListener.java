/*
 * Handles the name-entry form's commands: an OK with non-empty text sends that text as a type-2
 * request, an empty OK does nothing and leaves the form up, and every other command returns the
 * display to the full-screen game canvas.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;

import main.GameMidlet;
import main.GameScreen;

public final class NameInputListener implements CommandListener {
  private final Command okCommand;
  private final TextField nameField;

  NameInputListener(Command okCommand, TextField nameField) {
    this.okCommand = okCommand;
    this.nameField = nameField;
  }

  public final void commandAction(Command command, Displayable displayable) {
    if(command == this.okCommand) {
      // Returns early, so the form stays on screen until a name is typed.
      if(this.nameField.getString().equals("")) {
        return;
      }

      Dialog.getInstance().sendTextRequest((byte)2, this.nameField.getString());
    }

    GameScreen.instance.setFullScreenMode(true);
    Display.getDisplay(GameMidlet.instance).setCurrent(GameScreen.instance);
  }
}

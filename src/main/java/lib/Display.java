package lib;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * lcdui's Display of the running MIDlet, and the place where a failure is
 * shown to the player.
 */
public class Display {
	/** The display of the running MIDlet, set by getDisplay. */
	public static Display instance;
	private javax.microedition.lcdui.Display display;

	public static Display getDisplay(MIDlet midlet) {
		javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midlet);
		if (instance == null || instance.display != display) {
			instance = new Display();
			instance.display = display;
		}
		return instance;
	}

	public void setCurrent(Displayable displayable) {
		display.setCurrent(displayable);
	}

	public void showError(Throwable error, String message) {
		Alert alert = new Alert("Lỗi", new StringBuffer().append(message)
				.append(": ").append(error).toString(), null, AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		Displayable current = display.getCurrent();
		if (current == null || current instanceof Alert) {
			display.setCurrent(alert);
		} else {
			display.setCurrent(alert, current);
		}
	}
}

package lib;

/** The lcdui Form that the game's own forms are built on. */
public class Form extends javax.microedition.lcdui.Form {
	public Form(String title) {
		super(title);
	}
}

package lib;

import javax.microedition.lcdui.Image;

/**
 * The game's canvas base. Every key goes on to onKeyPressed/onKeyReleased, which
 * the game's canvas overrides, except the screenshot key: that saves the
 * screen as a PNG under savepath.
 */
public abstract class Canvas extends javax.microedition.lcdui.Canvas {
	/** file:/// URL prefix of the screenshots. */
	public static String savepath = "file:///root1/screenshots/";
	/** Deflate level of the PNG data. */
	public static int savelevel = 6;
	/** Milliseconds to wait before the screenshot is saved. */
	public static int saveDelay = 100;
	private static final int SCREENSHOT_KEY = KEY_POUND;
	public boolean capturing;

	protected void keyPressed(int keyCode) {
		if (keyCode != SCREENSHOT_KEY) {
			onKeyPressed(keyCode);
		} else if (!capturing) {
			capturing = true;
			Image image = Image.createImage(getWidth(), getHeight());
			paint(image.getGraphics());
			new ScreenshotSaver(image, this, keyCode).start();
		}
	}

	protected void keyReleased(int keyCode) {
		if (keyCode != SCREENSHOT_KEY) {
			onKeyReleased(keyCode);
		}
	}

	public void onKeyPressed(int keyCode) {
	}

	public void onKeyReleased(int keyCode) {
	}
}

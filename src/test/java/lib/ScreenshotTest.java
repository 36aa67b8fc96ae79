/*
 * Checks the lib Canvas's screenshot key on a headless emulator: the pound key saves the painted
 * canvas as a PNG under Canvas.savepath, while other keys still reach onKeyPressed and
 * onKeyReleased. A save path the device cannot open must end the capture and show an Alert with
 * the error. Both tests boot the emulator through Emulator.boot, which starts it only once per VM.
 */
package lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class ScreenshotTest {
	/**
	 * Paints green with a red 10 by 10 square at the origin, so the PNG can be checked at (5, 5)
	 * and (20, 20), and keeps the last key codes it received.
	 */
	static class TestCanvas extends Canvas {
		int pressed, released;

		protected void paint(Graphics g) {
			g.setColor(0x00FF00);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0xFF0000);
			g.fillRect(0, 0, 10, 10);
		}

		public void onKeyPressed(int keyCode) {
			pressed = keyCode;
		}

		public void onKeyReleased(int keyCode) {
			released = keyCode;
		}
	}

	private static void waitForCapture(Canvas canvas) throws InterruptedException {
		// Polls up to 200 times 50 ms, ten seconds in all, before failing.
		for (int i = 0; i < 200 && canvas.capturing; i++) {
			Thread.sleep(50);
		}
		assertFalse(canvas.capturing);
	}

	@Test
	public void screenshotKeySavesThePngAndOtherKeysGoToTheGame() throws Exception {
		Display.getDisplay(Emulator.boot(Emulator.BootMidlet.class.getName()));
		// root1 is the emulator's file root, a folder under Emulator.fileRoot.
		Canvas.savepath = "file:///root1/shots/";
		TestCanvas canvas = new TestCanvas();
		canvas.keyPressed(Canvas.KEY_NUM5);
		canvas.keyReleased(Canvas.KEY_NUM5);
		assertEquals(Canvas.KEY_NUM5, canvas.pressed);
		assertEquals(Canvas.KEY_NUM5, canvas.released);

		// The pound key is not passed on: pressed still holds KEY_NUM5 at the end.
		canvas.keyPressed(Canvas.KEY_POUND);
		waitForCapture(canvas);
		File[] files = new File(Emulator.fileRoot, "root1/shots").listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".png"));
		BufferedImage png = ImageIO.read(files[0]);
		assertEquals(canvas.getWidth(), png.getWidth());
		assertEquals(canvas.getHeight(), png.getHeight());
		// The mask drops the alpha byte before comparing colours.
		assertEquals(0xFF0000, png.getRGB(5, 5) & 0xFFFFFF);
		assertEquals(0x00FF00, png.getRGB(20, 20) & 0xFFFFFF);
		assertEquals(Canvas.KEY_NUM5, canvas.pressed);
	}

	@Test
	public void failedSaveShowsTheError() throws Exception {
		javax.microedition.midlet.MIDlet midlet = Emulator.boot(Emulator.BootMidlet.class.getName());
		Display.getDisplay(midlet);
		// An unknown URL scheme makes the save fail.
		Canvas.savepath = "nosuchscheme:///root1/shots/";
		TestCanvas canvas = new TestCanvas();
		canvas.keyPressed(Canvas.KEY_POUND);
		waitForCapture(canvas);
		// the emulator shows the alert on its event thread, a little later
		javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midlet);
		for (int i = 0; i < 200 && display.getCurrent() == null; i++) {
			Thread.sleep(50);
		}
		Alert alert = (Alert) display.getCurrent();
		assertTrue(alert.getString().indexOf("không thể tạo") >= 0);
	}
}

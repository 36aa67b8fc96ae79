package main;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import lib.Emulator;
import standin.Billing;
import standin.GameServer;
import standin.Start;
import unnamed.Camera;
import unnamed.CharacterCreateScreen;
import unnamed.Images;
import unnamed.ScrollListScreen;
import unnamed.Session;
import unnamed.SoftKeyScreen;
import unnamed.World;

/**
 * Boots main.GameMidlet once per VM in the headless emulator, pointed by its
 * settings at the stand-in server on loopback, and drives it as a player does.
 */
public abstract class GameTest {
	protected static GameServer server;

	protected static synchronized void boot() throws Exception {
		if (server == null) {
			server = new GameServer(0, 0);
			server.start();
			Billing.install();
			Emulator.boot(GameMidlet.class.getName(), new String[] {"--propertiesjad",
					Start.writeSettings(server).getAbsolutePath()});
		}
	}

	/** A key press and release, as the device gives it for this game action. */
	protected static void press(int gameAction) {
		int code = GameScreen.instance.getKeyCode(gameAction);
		GameScreen.instance.onKeyPressed(code);
		GameScreen.instance.onKeyReleased(code);
	}

	/** A finger's tap on the screen over this map cell, where the camera shows it (no frame moves it in between). */
	protected static void touch(int column, int row) {
		synchronized (GameScreen.instance) {
			int size = World.tileSize * SoftKeyScreen.scale;
			int x = column * size + size / 2 - Camera.scrollX;
			int y = row * size + size / 2 - Camera.scrollY;
			assertTrue("on the screen", x >= 0 && x < GameScreen.screenWidth);
			tapAt(x, y);
		}
	}

	/** A finger's tap at this point of the screen. */
	protected static void tapAt(int x, int y) {
		synchronized (GameScreen.instance) {
			GameScreen.instance.pointerPressed(x, y);
			GameScreen.instance.pointerReleased(x, y);
		}
	}

	/** From the login screen: types the account, chooses the stand-in's city and logs in. */
	protected static void logIn(String name, String password) throws Exception {
		boot();
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == Session.instance;
			}
		}));
		Session.getInstance().accountField.setText(name);
		Session.getInstance().passwordField.setText(password);
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == ScrollListScreen.getInstance() && GameMidlet.titles != null;
			}
		}));
		press(Canvas.FIRE);
		// the region opens its cities before the next key (two keys in one slow frame count once)
		assertTrue(waitFor(new Check() {
			public boolean holds() throws Exception {
				return HouseTest.field(ScrollListScreen.getInstance(), "subExpanded").equals(Boolean.TRUE);
			}
		}));
		press(Canvas.FIRE);
	}

	/** Logs a new account in, creates its character ("Xong") and waits for the hub map. */
	protected static void enterHub(String name) throws Exception {
		logIn(name, "123");
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene instanceof CharacterCreateScreen;
			}
		}));
		press(Canvas.FIRE);
		assertTrue(waitFor(new Check() {
			public boolean holds() {
				return GameScreen.currentScene == Images.getInstance();
			}
		}));
	}

	/** Waits up to ten seconds for the condition the check tells. */
	protected static boolean waitFor(Check check) throws Exception {
		for (int i = 0; i < 200; i++) {
			synchronized (GameScreen.instance == null ? GameTest.class : (Object) GameScreen.instance) {
				if (check.holds()) {
					return true;
				}
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Paints one frame of the game's canvas into an image. */
	protected static Image frame() {
		Image image = Image.createImage(GameScreen.instance.getWidth(), GameScreen.instance.getHeight());
		synchronized (GameScreen.instance) {
			GameScreen.instance.paint(image.getGraphics());
		}
		return image;
	}

	protected interface Check {
		boolean holds() throws Exception;
	}
}

package main;

import javax.microedition.lcdui.Image;

import lib.Emulator;
import standin.Billing;
import standin.GameServer;
import standin.Start;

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

package main;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.midlet.MIDlet;

import lib.Connector;
import lib.Display;

import unnamed.Action;
import unnamed.Static;
import unnamed.Stats;
import unnamed.Unit;

/**
 * The MIDlet: starts the game's canvas and its loop, and holds the state that the whole game
 * shares (the local player, its stats and items, the city list read from the servers).
 */
public final class GameMidlet extends MIDlet {
	public static GameMidlet instance;
	public static Unit player;
	public static Stats playerStats;
	/** 8 before login, then the mode that the server's replies switch to (3, 9, 10, 11 ...). */
	public static int gameState;
	/** The EffectRefs of the player's detail screen. */
	public static Vector localItems;
	/** URLs of the city lists, tried in turn. */
	public static String[] servers;
	public static String[][] titles;
	public static String[][] descriptions;
	public static int[][] prices;
	public static String provider;
	public static Object pendingItemRef;
	/** Set when destroyApp released the statics, so that a new start sets them up again. */
	private static boolean released;

	static {
		Static.regClass(0);
		cinitclone();
	}

	public static void cinitclone() {
		gameState = 8;
		playerStats = new Stats();
		localItems = new Vector();
		titles = new String[0][];
		descriptions = new String[0][];
		prices = new int[0][];
	}

	public GameMidlet() {
		instance = this;
	}

	protected final void startApp() {
		if (GameScreen.instance != null) {
			return;
		}
		if (released) {
			released = false;
			new Static().cinitAll();
		}
		String list = getAppProperty("City-List");
		servers = list == null ? new String[0] : GameScreen.textUtil.split(list, " ");
		provider = getAppProperty("Provider");
		GameScreen screen = new GameScreen();
		Display.getDisplay(this).setCurrent(screen);
		new Thread(screen).start();
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
		if (!released) {
			released = true;
			GameScreen.running = false;
			new Static().clearAll();
		}
	}

	public static void exitGame() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}

	public static void openUrl(String url) {
		try {
			instance.platformRequest(url);
		} catch (Exception e) {
			GameScreen.showMessage(url);
		}
	}

	/** The body of an HTTP GET, or null when the server can't be read. */
	public static String fetch(String url) {
		HttpConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpConnection) Connector.open(url);
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				return null;
			}
			in = connection.openInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			return new String(body.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/** Sends text as an SMS to address ("sms://number") in the background; then runs sent or failed. */
	public static void sendSms(final String text, final String address, final Action sent, final Action failed) {
		new Thread(new Runnable() {
			public void run() {
				try {
					OutputConnection connection = (OutputConnection) Connector.open(address);
					OutputStream out = connection.openOutputStream();
					out.write(text.getBytes("UTF-8"));
					out.close();
					connection.close();
				} catch (Exception e) {
					if (failed != null) {
						failed.perform();
					}
					return;
				}
				if (sent != null) {
					sent.perform();
				}
			}
		}).start();
	}

	public static void clears() {
		player = null;
		playerStats = null;
		localItems = null;
		servers = null;
		titles = null;
		descriptions = null;
		prices = null;
		pendingItemRef = null;
	}
}

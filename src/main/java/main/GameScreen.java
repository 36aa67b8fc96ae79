package main;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lib.Canvas;

import unnamed.Action;
import unnamed.BaseDialog;
import unnamed.BaseScene;
import unnamed.Camera;
import unnamed.CardRenderer;
import unnamed.ChatInputBar;
import unnamed.ConnectionManager;
import unnamed.TableListScreen;
import unnamed.ItemListMenu;
import unnamed.MenuItem;
import unnamed.MenuPanel;
import unnamed.MessageBoxScreen;
import unnamed.InputDialog;
import unnamed.Move;
import unnamed.PacketHandler;
import unnamed.ScrollListScreen;
import unnamed.ScrollViewport;
import unnamed.SoftKeyScreen;
import unnamed.SplashScreen;
import unnamed.Static;
import unnamed.TextFont;
import unnamed.World;

/**
 * The game's canvas. It runs the game loop (input, update, paint of the current scene and of
 * the menu, overlay and dialog shown over it) and holds the state that every scene reads: the
 * screen's size, the key and pointer state, the fonts and the dialogs.
 */
public final class GameScreen extends Canvas implements Runnable {
	public static GameScreen instance;
	public static boolean running;
	public static int screenWidth;
	/** The height above the soft-key bar. */
	public static int screenHeight;
	public static int centerX;
	public static int centerY;
	/** Height of the soft-key bar, when menuEnabled gives it its own band. */
	public static int menuHeight;
	public static boolean menuEnabled;
	public static boolean touchEnabled;
	public static boolean compactMode;
	public static boolean compactLayout;
	public static boolean largeLayout;
	public static boolean flipped;
	public static boolean noInteraction;
	public static boolean tutorialMode;
	public static boolean isVip;
	public static boolean hasSelectSoftKey;
	public static boolean clearPending;
	public static int refreshFlag;
	public static int loadState;
	public static int cityState;
	public static int selectedTab;
	public static int frameCounter;

	/** Indexed 0-9 like the keypad (2 up, 4 left, 6 right, 8 down, 5 fire), 12 left and 13 right soft key. */
	public static boolean[] keyPressedFlags;
	public static boolean[] keyHeldFlags;
	public static boolean[] keyReleasedFlags;
	public static boolean pointerPressed;
	public static boolean pointerReleased;
	public static boolean pointerDown;
	public static int pointerX;
	public static int pointerY;
	public static int pressX;
	public static int pressY;

	public static BaseScene currentScene;
	public static BaseDialog activeDialog;
	public static MessageBoxScreen overlayScene;
	public static ItemListMenu menuScene;
	/** The text prompt that the scenes show as activeDialog. */
	public static InputDialog shopScene;
	public static ScrollViewport scrollPad;
	public static CardRenderer cardRenderer;
	/** The world of the city, farm, house and game tables. */
	public static World world;
	public static Vector sceneStack;
	/** Particle effects of the world. */
	public static Vector effects;
	/** Soft-key anchors of the three commands, laid out by CardRenderer.layoutScreen. */
	public static Move[] anchors;
	public static int[] anchorOffsets;
	public static int[] anchorFlags;
	public static Move hudAnchor;
	public static MenuItem cancelItem;

	public static TextFont font;
	public static TextFont textFont;
	public static TextFont itemFont;
	public static TextFont labelFont;
	public static TextFont smallFont;
	public static TextFont normalFont;
	public static TextFont nameFont;
	public static TextFont menuFont;
	public static TextFont numberFont;
	public static TextFont mainFont;
	public static TextFont priceFont;
	public static TextFont infoFont;
	public static TextFont damageFont;
	public static TextFont boldFont;
	public static TextFont tinyFont;
	public static TextFont timerFont;
	public static TextFont bigFont;
	public static TextFont titleFont;
	public static TextFont countdownFont;
	public static TextFont seatNameFont;
	public static TextFont textUtil;
	public static TextFont versionText;

	/** Floating texts and images: each an Object[] {String or Image, int[] {x, y, style, delay, age}}. */
	private static Vector floaters;
	private static Action closeAction;

	static {
		Static.regClass(1);
		cinitclone();
	}

	public static void cinitclone() {
		keyPressedFlags = new boolean[16];
		keyHeldFlags = new boolean[16];
		keyReleasedFlags = new boolean[16];
		anchors = new Move[3];
		anchorOffsets = new int[3];
		anchorFlags = new int[3];
		sceneStack = new Vector();
		effects = new Vector();
		floaters = new Vector();
		font = new TextFont(0xFFFFFF, Font.SIZE_SMALL);
		textFont = new TextFont(0xFFFF66, Font.SIZE_SMALL);
		itemFont = new TextFont(0x000000, Font.SIZE_SMALL);
		labelFont = new TextFont(0xFFFFFF, Font.SIZE_SMALL);
		smallFont = new TextFont(0x000000, Font.SIZE_SMALL);
		normalFont = new TextFont(0xFFFFFF, Font.SIZE_MEDIUM);
		nameFont = new TextFont(0xFFFFFF, Font.SIZE_SMALL);
		menuFont = new TextFont(0xFFFFFF, Font.SIZE_SMALL);
		numberFont = new TextFont(0xFFFF00, Font.SIZE_SMALL);
		mainFont = new TextFont(0xFFFFFF, Font.SIZE_SMALL);
		priceFont = new TextFont(0xFFFF00, Font.SIZE_SMALL);
		infoFont = new TextFont(0xFFFFFF, Font.SIZE_SMALL);
		damageFont = new TextFont(0xFF3333, Font.SIZE_SMALL);
		boldFont = new TextFont(0xFFFFFF, Font.SIZE_MEDIUM);
		tinyFont = new TextFont(0xFFFFFF, Font.SIZE_SMALL);
		timerFont = new TextFont(0xFFFF00, Font.SIZE_MEDIUM);
		bigFont = new TextFont(0xFFFFFF, Font.SIZE_LARGE);
		titleFont = new TextFont(0xFFFFFF, Font.SIZE_SMALL);
		countdownFont = new TextFont(0xFFFF00, Font.SIZE_LARGE);
		seatNameFont = new TextFont(0xFFFFFF, Font.SIZE_SMALL);
		textUtil = new TextFont(0xFFFFFF, Font.SIZE_SMALL);
		versionText = new TextFont(0xFFFFFF, Font.SIZE_SMALL);
		closeAction = new Action() {
			public void perform() {
				closeDialog();
			}
		};
		cancelItem = new MenuItem("Hủy", closeAction);
	}

	public GameScreen() {
		instance = this;
		setFullScreenMode(true);
		touchEnabled = hasPointerEvents();
		layout(getWidth(), getHeight());
		cardRenderer = new CardRenderer();
		menuScene = new ItemListMenu();
		shopScene = new InputDialog();
		scrollPad = new ScrollViewport();
		world = new World();
		// the tile that the list screens' backgrounds are made of (BaseScene.tileImage)
		TableListScreen.loadAssets();
		running = true;
		new SplashScreen().enter();
	}

	private static void layout(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		centerX = width >> 1;
		centerY = height >> 1;
		menuHeight = 0;
		CardRenderer.layoutScreen();
	}

	public final void sizeChanged(int width, int height) {
		layout(getWidth(), getHeight());
	}

	/** Lays the screen out again after a setting that changes it. */
	public final void refresh() {
		sizeChanged(getWidth(), getHeight());
	}

	public final void run() {
		while (running) {
			long start = System.currentTimeMillis();
			try {
				synchronized (this) {
					update();
				}
				repaint();
				serviceRepaints();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			long wait = 60 - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 5 ? wait : 5);
			} catch (InterruptedException e) {
			}
		}
	}

	private static void update() {
		frameCounter++;
		if (activeDialog != null) {
			activeDialog.update();
		} else if (overlayScene != null) {
			overlayScene.update();
		} else if (menuScene.active) {
			menuScene.handleInput2();
		} else if (ChatInputBar.chatOpen) {
			ChatInputBar.getInstance().handleInput();
		} else if (currentScene != null) {
			currentScene.handleInput();
			if (scrollPad.active) {
				updateScrollPad();
			}
		}
		// the shown scroll eases half way to the scroll pad's target each frame
		ScrollViewport.displayX += (ScrollViewport.scrollX - ScrollViewport.displayX) / 2 + (ScrollViewport.scrollX - ScrollViewport.displayX) % 2;
		ScrollViewport.displayY += (ScrollViewport.scrollY - ScrollViewport.displayY) / 2 + (ScrollViewport.scrollY - ScrollViewport.displayY) % 2;
		menuScene.animate();
		if (currentScene != null) {
			currentScene.update();
		}
		for (int i = floaters.size() - 1; i >= 0; i--) {
			int[] state = (int[]) ((Object[]) floaters.elementAt(i))[1];
			if (state[3] > 0) {
				state[3]--;
			} else if (++state[4] > 20) {
				floaters.removeElementAt(i);
			}
		}
		pointerPressed = false;
		pointerReleased = false;
		for (int i = 0; i < keyPressedFlags.length; i++) {
			keyPressedFlags[i] = false;
			keyReleasedFlags[i] = false;
		}
	}

	/**
	 * Moves the selection of the scroll pad by the keys and taps that the scene left, scrolls it
	 * by dragging, and hands the selection to the scene; a tap on the selected cell or fire
	 * confirms it. The pad's x axis runs down the screen (its cells are the rows of a list) and
	 * its y axis across.
	 */
	private static void updateScrollPad() {
		ScrollViewport pad = scrollPad;
		int index = pad.selected;
		boolean confirm = consumeKey(5);
		if (consumeKey(2)) {
			index -= pad.cellsY;
		} else if (consumeKey(8)) {
			index += pad.cellsY;
		} else if (consumeKey(4)) {
			index--;
		} else if (consumeKey(6)) {
			index++;
		}
		boolean inside = isPointerInRect(pad.x, pad.y, pad.cellsY * pad.cellHeight, pad.viewWidth);
		if (pointerDown && inside && (pad.dirty || Math.abs(pressY - pointerY) > pad.cellWidth / 3)) {
			if (!pad.dirty) {
				pad.dirty = true;
				pad.offsetX = ScrollViewport.scrollX;
			}
			ScrollViewport.scrollX = Math.max(0, Math.min(pad.maxScrollX, pad.offsetX + pressY - pointerY));
		} else if (pointerReleased && pad.dirty) {
			pad.dirty = false;
		} else if (pointerReleased && inside) {
			pointerReleased = false;
			int row = (pointerX - pad.x + ScrollViewport.displayY) / pad.cellHeight;
			int tapped = (pointerY - pad.y + ScrollViewport.displayX) / pad.cellWidth * pad.cellsY + row;
			if (row < pad.cellsY && tapped < pad.pageSize) {
				confirm = tapped == pad.selected;
				index = tapped;
			}
		}
		if (index != pad.selected && index >= 0 && index < pad.pageSize) {
			pad.selectTile(index);
			currentScene.setSelected(index, false);
		} else if (confirm) {
			currentScene.setSelected(pad.selected, true);
		}
	}

	protected final void paint(Graphics g) {
		if (currentScene == null) {
			return;
		}
		currentScene.paint(g);
		setupClip(g);
		g.translate(-Camera.scrollX, -Camera.scrollY);
		for (int i = 0; i < floaters.size(); i++) {
			Object[] floater = (Object[]) floaters.elementAt(i);
			int[] state = (int[]) floater[1];
			if (state[3] == 0) {
				int y = state[1] - state[4] * 2;
				if (floater[0] instanceof Image) {
					g.drawImage((Image) floater[0], state[0], y, Graphics.HCENTER | Graphics.BOTTOM);
				} else {
					(state[2] == 1 ? damageFont : numberFont).drawString(g, (String) floater[0], state[0], y, 2);
				}
			}
		}
		setupClip(g);
		if (menuScene.active) {
			menuScene.paint2(g);
		}
		if (overlayScene != null) {
			overlayScene.paint(g);
		}
		if (ChatInputBar.chatOpen) {
			ChatInputBar.getInstance().paint(g);
		}
		if (activeDialog != null) {
			setupClip(g);
			activeDialog.paint(g);
		}
	}

	/** Undoes any translation and clips to the whole screen, soft-key bar included. */
	public static void setupClip(Graphics g) {
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, screenWidth, screenHeight + menuHeight);
	}

	private static int keyIndex(int keyCode) {
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			return keyCode - KEY_NUM0;
		}
		if (keyCode == -6) {
			return 12;
		}
		if (keyCode == -7) {
			return 13;
		}
		if (keyCode < 0 && instance != null) {
			switch (instance.getGameAction(keyCode)) {
				case UP:
					return 2;
				case LEFT:
					return 4;
				case FIRE:
					return 5;
				case RIGHT:
					return 6;
				case DOWN:
					return 8;
			}
		}
		return -1;
	}

	public final synchronized void onKeyPressed(int keyCode) {
		int index = keyIndex(keyCode);
		if (index != -1) {
			keyPressedFlags[index] = true;
			keyHeldFlags[index] = true;
		}
		if (activeDialog == shopScene) {
			shopScene.panel.keyPressed(keyCode);
		} else if (activeDialog == null && overlayScene == null && !menuScene.active && currentScene != null) {
			currentScene.onEvent(keyCode);
		}
	}

	public final synchronized void onKeyReleased(int keyCode) {
		int index = keyIndex(keyCode);
		if (index != -1) {
			keyHeldFlags[index] = false;
			keyReleasedFlags[index] = true;
		}
	}

	protected final synchronized void pointerPressed(int x, int y) {
		pointerX = pressX = x;
		pointerY = pressY = y;
		pointerDown = true;
		pointerPressed = true;
	}

	protected final synchronized void pointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
	}

	protected final synchronized void pointerReleased(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerDown = false;
		pointerReleased = true;
	}

	/** True once for a key pressed since it was last consumed in this frame. */
	public static boolean consumeKey(int index) {
		boolean pressed = keyPressedFlags[index];
		keyPressedFlags[index] = false;
		return pressed;
	}

	/** A digit typed into a text field: its key is consumed, so that it does not also act as a key. */
	public static void consumeTyped(int keyCode) {
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			consumeKey(keyCode - KEY_NUM0);
		}
	}

	public static boolean isKeyPressed(int index) {
		return keyPressedFlags[index];
	}

	public static void clearKeyFlags() {
		for (int i = 0; i < keyPressedFlags.length; i++) {
			keyPressedFlags[i] = false;
			keyHeldFlags[i] = false;
			keyReleasedFlags[i] = false;
		}
	}

	public static void clearReleasedKeys() {
		for (int i = 0; i < keyReleasedFlags.length; i++) {
			keyReleasedFlags[i] = false;
		}
	}

	public static void clearHeldKeys() {
		for (int i = 0; i < keyHeldFlags.length; i++) {
			keyHeldFlags[i] = false;
		}
	}

	public static boolean isPointerInRect(int x, int y, int width, int height) {
		return pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height;
	}

	/**
	 * Opens the connection to the city chosen in the city list (its host and port are the
	 * description and price of the entry), or to the Server setting before a city is chosen,
	 * with the packet handler as its listener; a link that fails or drops says so.
	 */
	public static void connectServer() {
		ScrollListScreen list = ScrollListScreen.getInstance();
		int city = list.subIndex > 0 ? list.subIndex - 1 : 0;
		String address = GameMidlet.instance.getAppProperty("Server");
		if (list.selectedIndex < GameMidlet.descriptions.length && city < GameMidlet.descriptions[list.selectedIndex].length) {
			address = "socket://" + GameMidlet.descriptions[list.selectedIndex][city] + ":" + GameMidlet.prices[list.selectedIndex][city];
		}
		ConnectionManager connection = ConnectionManager.getInstance();
		connection.setListener(PacketHandler.getInstance());
		PacketHandler.getInstance().onDisconnect = new Action() {
			public void perform() {
				PacketHandler.getInstance().cityList.showCityUnavailable();
			}
		};
		connection.connect(address);
	}

	public static void closeDialog() {
		activeDialog = null;
	}

	/** Drops every dialog, menu and overlay that stands over the scene. */
	public static void resetDialogs() {
		activeDialog = null;
		overlayScene = null;
		menuScene.active = false;
		ChatInputBar.chatOpen = false;
	}

	private static void showPanel(String text, MenuItem command, Vector items, boolean busy) {
		MenuPanel panel = new MenuPanel();
		panel.setMenu(text, command, items);
		if (busy) {
			panel.setHasTitle(true);
		}
		activeDialog = panel;
	}

	public static void showMessage(String message) {
		showPanel(message, new MenuItem("OK", closeAction), null, false);
	}

	public static void showOkDialog(String message, Action action) {
		showPanel(message, new MenuItem("OK", action), null, false);
	}

	public static void showConfirmDialog(String message, Action action) {
		Vector items = new Vector();
		items.addElement(new MenuItem("Có", action));
		items.addElement(new MenuItem("Không", closeAction));
		showPanel(message, new MenuItem("", action), items, false);
	}

	public static void showMenuDialog(String title, Vector items) {
		showPanel(title, new MenuItem("", closeAction), items, false);
	}

	/** A box with a busy sign and the given text, closed when the reply comes. */
	public static void showAlert(String message) {
		showPanel(message, null, null, true);
	}

	/** A box with only the busy sign, while a request waits for its reply. */
	public static void showPvipSite() {
		showAlert("");
	}

	/** Offers to pay a price in xu (first action) or in lượng (second); the third, or closing, cancels. */
	public static void showPurchaseDialog(int xu, int luong, Action payXu, Action payLuong, Action cancel) {
		Vector items = new Vector();
		if (xu > 0) {
			items.addElement(new MenuItem(formatNumber(xu) + " xu", payXu));
		}
		if (luong > 0) {
			items.addElement(new MenuItem(formatNumber(luong) + " lượng", payLuong));
		}
		items.addElement(cancel != null ? new MenuItem("Hủy", cancel) : cancelItem);
		showMenuDialog("Mua bằng", items);
	}

	/** True when the player holds price in the currency (1 farm xu, 2 lượng); else tells the player. */
	public static boolean checkCoins(int currency, int price) {
		if (GameMidlet.player.stats[currency] >= price) {
			return true;
		}
		showMessage("Bạn không đủ tiền");
		return false;
	}

	/** 1234567 gives "1.234.567". */
	public static String formatNumber(int value) {
		String digits = String.valueOf(value < 0 ? -value : value);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && (digits.length() - i) % 3 == 0) {
				text.append('.');
			}
			text.append(digits.charAt(i));
		}
		return value < 0 ? "-" + text.toString() : text.toString();
	}

	/** A price in xu ($) and lượng; skipZero leaves out an amount of 0. */
	public static String formatMoney(int xu, int luong, boolean skipZero) {
		StringBuffer text = new StringBuffer();
		if (!skipZero || xu != 0) {
			text.append(formatNumber(xu)).append("$");
		}
		if (!skipZero || luong != 0) {
			if (text.length() > 0) {
				text.append(" - ");
			}
			text.append(formatNumber(luong)).append(" lượng");
		}
		return text.toString();
	}

	/** A text that rises over the map at x, y; style 1 draws it red; it waits delay frames (-1 none). */
	public static void addFloatingText(String text, int x, int y, int style, int delay) {
		floaters.addElement(new Object[] {text, new int[] {x, y, style, delay > 0 ? delay : 0, 0}});
	}

	/** A gain or loss of money that rises over the map at x, y. */
	public static void addFloatingText(int amount, int x, int y) {
		addFloatingText((amount > 0 ? "+" : "") + formatNumber(amount), x, y, amount < 0 ? 1 : 0, -1);
	}

	/** An image that rises over the map at x, y, after delay frames (-1 none). */
	public static void addFloatingImage(int kind, int x, int y, Image image, int delay) {
		if (image != null) {
			floaters.addElement(new Object[] {image, new int[] {x, y, kind, delay > 0 ? delay : 0, 0}});
		}
	}

	public static void clears() {
		instance = null;
		running = false;
		currentScene = null;
		activeDialog = null;
		overlayScene = null;
		menuScene = null;
		shopScene = null;
		scrollPad = null;
		cardRenderer = null;
		world = null;
		sceneStack = null;
		effects = null;
		floaters = null;
		anchors = null;
		hudAnchor = null;
		cancelItem = null;
		font = textFont = itemFont = labelFont = smallFont = normalFont = nameFont = menuFont = null;
		numberFont = mainFont = priceFont = infoFont = damageFont = boldFont = tinyFont = null;
		timerFont = bigFont = titleFont = countdownFont = seatNameFont = textUtil = versionText = null;
	}
}

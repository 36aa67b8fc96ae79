package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

/**
 * A one-line text entry typed with the phone keypad: a digit key pressed again within a second
 * goes on to its next letter, '*' switches the letter case or digits (shown beside the field
 * for two seconds), left and right move the cursor and the clear key or the field's own
 * command "Xóa" deletes the letter before the cursor.
 */
public final class InputField implements Action {
	/** Whether the chat input of the main screens is shown. */
	public static boolean visible;
	public static SpriteSheet borderSprites;
	/** Names of the input modes, and the one in use. */
	public static String[] modeNames;
	public static int modeIndex;
	/** The second at which the input mode was last switched. */
	public static int modeSwitchTime;
	public static int lineHeight;
	private static String[] keyLetters;

	public int x;
	public int y;
	public int width;
	public int height;
	public String text = "";
	public String placeholder = "";
	public int paddingX;
	public int cursorPos;
	/** Taps of the letter being chosen; 0 when none is pending. */
	public int tapCount;
	/** Frames the cursor stays lit after a key. */
	public int blinkTimer;
	public int tick;
	/** The soft-key command that deletes the letter before the cursor. */
	public MenuItem toggleItem;
	private boolean open;
	private boolean digitsOnly;
	private int lastKey = -1;
	private long lastKeyTime;

	static {
		Static.regClass(17);
		cinitclone();
	}

	public static void cinitclone() {
		visible = true;
		modeNames = new String[] {"abc", "Abc", "ABC", "123"};
		modeIndex = 0;
		keyLetters = new String[] {" 0", ".,?!-@1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
	}

	public InputField() {
		this.toggleItem = new MenuItem("Xóa", this);
		this.width = 100;
		layout();
	}

	public final void layout() {
		lineHeight = GameScreen.smallFont.getHeight();
		this.height = 21;
	}

	public final boolean isOpen() {
		return this.open;
	}

	public final void setOpen(boolean open) {
		this.open = open;
	}

	/** 1 takes digits only; other modes take letters. */
	public final void setAnchor(int mode) {
		this.digitsOnly = mode == 1;
	}

	public final String getText() {
		return this.text;
	}

	public final void setText(String text) {
		this.text = text;
		resetCursor();
	}

	public final void resetCursor() {
		this.cursorPos = this.text.length();
		this.tapCount = 0;
		this.lastKey = -1;
	}

	/** Deletes the letter before the cursor. */
	public final void perform() {
		commit();
		if (this.cursorPos > 0) {
			this.text = this.text.substring(0, this.cursorPos - 1) + this.text.substring(this.cursorPos);
			this.cursorPos--;
		}
	}

	private void commit() {
		if (this.tapCount > 0) {
			this.tapCount = 0;
			this.cursorPos++;
		}
		this.lastKey = -1;
	}

	private void insert(char c) {
		this.text = this.text.substring(0, this.cursorPos) + c + this.text.substring(this.cursorPos);
	}

	public final void keyPressed(int keyCode) {
		this.blinkTimer = 10;
		if (keyCode >= 48 && keyCode <= 57) {
			if (this.digitsOnly || modeIndex == 3) {
				commit();
				insert((char) keyCode);
				this.cursorPos++;
				return;
			}
			String letters = keyLetters[keyCode - 48];
			long now = System.currentTimeMillis();
			if (keyCode == this.lastKey && this.tapCount > 0 && now - this.lastKeyTime < 1000L) {
				this.text = this.text.substring(0, this.cursorPos) + this.text.substring(this.cursorPos + 1);
			} else {
				commit();
				this.tapCount = 0;
			}
			char c = letters.charAt(this.tapCount % letters.length());
			if (modeIndex == 2 || modeIndex == 1 && (this.cursorPos == 0 || this.text.charAt(this.cursorPos - 1) == ' ')) {
				c = Character.toUpperCase(c);
			}
			insert(c);
			this.tapCount++;
			this.lastKey = keyCode;
			this.lastKeyTime = now;
		} else if (keyCode == 42) {
			commit();
			modeIndex = (modeIndex + 1) % modeNames.length;
			modeSwitchTime = (int) (System.currentTimeMillis() / 1000L);
		} else if (keyCode == -3) {
			commit();
			if (this.cursorPos > 0) {
				this.cursorPos--;
			}
		} else if (keyCode == -4) {
			commit();
			if (this.cursorPos < this.text.length()) {
				this.cursorPos++;
			}
		} else if (keyCode == -8) {
			perform();
		} else if (keyCode >= 32 && !this.digitsOnly) {
			// a full keyboard sends its letters as they are
			commit();
			insert((char) keyCode);
			this.cursorPos++;
		}
	}

	public final void update() {
		this.tick++;
		if (this.blinkTimer > 0) {
			this.blinkTimer--;
		}
		if (this.tapCount > 0 && System.currentTimeMillis() - this.lastKeyTime >= 1000L) {
			commit();
		}
	}

	public final void paint(Graphics g) {
		GameScreen.cardRenderer.drawInputField(g, this.x, this.y, this.width, this.height, this, this.open);
		GameScreen.setupClip(g);
	}

	public static void clears() {
		borderSprites = null;
		modeNames = null;
		keyLetters = null;
	}
}

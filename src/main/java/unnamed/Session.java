package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

/**
 * The login screen: account name and password, or with "Đăng ký" a registration with the
 * password typed twice. Logging in opens the city list, where choosing a city connects and
 * sends the login. A remembered login is kept in the RMS record "login".
 */
public final class Session extends BaseScene implements Action {
	public static Session instance;
	/** Account name, password and (when registering) the password again. */
	public InputField accountField;
	public InputField passwordField;
	public InputField repeatField;
	public int width;
	public int height;
	public int left;
	public int top;
	public int buttonWidth;
	public int buttonHeight;
	public int listHeight;
	public int listY;
	public boolean remember;
	/** Set from the menu to remember the login at the next one. */
	public boolean rememberNext;
	public boolean submitEnabled = true;
	public boolean registering;
	public MenuItem rememberItem;
	public String password = "";
	public String nickname = "";
	/** The account name that an SMS registration sends. */
	public String inputText = "";
	public long startTime;
	public long lastActionTime;
	private int focus;

	static {
		Static.regClass(14);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public static Session getInstance() {
		if (instance == null) {
			instance = new Session();
		}
		return instance;
	}

	public Session() {
		this.accountField = new InputField();
		this.passwordField = new InputField();
		this.repeatField = new InputField();
		byte[] saved = MathUtil.loadRecord("login");
		if (saved != null && saved.length > 0) {
			String[] login = GameScreen.textUtil.split(new String(saved), "\n");
			this.accountField.setText(login[0]);
			this.passwordField.setText(login.length > 1 ? login[1] : "");
			this.remember = true;
		}
		AvatarScreen.getInstance().loadAvatar();
	}

	public final void enter() {
		super.enter();
		this.buttonWidth = (GameScreen.screenWidth < 176 ? GameScreen.screenWidth : 176) - 40;
		this.buttonHeight = this.accountField.height;
		CardRenderer.layoutPanel(this);
		this.accountField.x = this.passwordField.x = this.repeatField.x = GameScreen.centerX - this.buttonWidth / 2;
		refresh();
	}

	/** Back from the city list to this screen. */
	public final void leave() {
		enter();
	}

	/** Sets the commands for login or registration, and the field that takes the keys. */
	public final void refresh() {
		this.cmdLeft = new MenuItem("Menu", new SettingsMenuAction(this));
		if (this.registering) {
			this.cmdMid = new MenuItem("Đăng ký", new RegisterFormAction(this));
			this.cmdRight = new MenuItem("Trở lại", new Action() {
				public void perform() {
					setRegistering(false);
				}
			});
		} else {
			this.cmdMid = new MenuItem("Đăng nhập", this);
			this.cmdRight = new MenuItem("Đăng ký", new Action() {
				public void perform() {
					setRegistering(true);
				}
			});
		}
		setFocus(this.focus);
	}

	private void setRegistering(boolean registering) {
		this.registering = registering;
		this.focus = 0;
		refresh();
	}

	private InputField field(int index) {
		return index == 0 ? this.accountField : index == 1 ? this.passwordField : this.repeatField;
	}

	private void setFocus(int index) {
		this.focus = index;
		for (int i = 0; i < 3; i++) {
			field(i).setOpen(i == index);
		}
	}

	/** Opens the city list; choosing a city there logs in with the typed account. */
	public final void perform() {
		if (this.accountField.getText().equals("") || this.passwordField.getText().equals("")) {
			GameScreen.showMessage(Strings.validationMessages[this.accountField.getText().equals("") ? 0 : 1]);
			return;
		}
		this.inputText = this.accountField.getText();
		ScrollListScreen.getInstance().enter();
		ScrollListScreen.getInstance().loadData();
	}

	/** Before a login: takes the typed password and keeps or drops the remembered login. */
	public final void reset() {
		this.password = this.passwordField.getText();
		this.submitEnabled = true;
		if (this.rememberNext) {
			this.rememberNext = false;
			this.remember = true;
		}
		try {
			MathUtil.saveRecord("login", this.remember ? (this.accountField.getText() + "\n" + this.password).getBytes() : new byte[0]);
		} catch (Exception e) {
		}
	}

	public final void onEvent(int keyCode) {
		field(this.focus).keyPressed(keyCode);
		GameScreen.consumeTyped(keyCode);
	}

	public final void handleInput() {
		int count = this.registering ? 3 : 2;
		if (GameScreen.consumeKey(8)) {
			setFocus((this.focus + 1) % count);
		} else if (GameScreen.consumeKey(2)) {
			setFocus((this.focus + count - 1) % count);
		}
		for (int i = 0; i < count; i++) {
			InputField input = field(i);
			if (GameScreen.pointerPressed && GameScreen.isPointerInRect(input.x, input.y, input.width, input.height)) {
				GameScreen.pointerPressed = false;
				setFocus(i);
			}
		}
		super.handleInput();
	}

	public final void update() {
		field(this.focus).update();
	}

	public final void paint(Graphics g) {
		paintOverlay(g);
		super.paint(g);
	}

	/** The login panel without the soft keys, also behind the settings box opened from its menu. */
	public final void paintOverlay(Graphics g) {
		ListPanel.fillBox(0, 0, GameScreen.screenWidth, GameScreen.screenHeight + GameScreen.menuHeight, 0, g);
		ListPanel.drawPanel(g, this.left, this.top, this.width, this.height);
		String[] labels = {"Tên đăng nhập", "Mật khẩu", "Nhập lại mật khẩu"};
		for (int i = 0; i < (this.registering ? 3 : 2); i++) {
			InputField input = field(i);
			GameScreen.font.drawString(g, labels[i], input.x, input.y - GameScreen.font.getHeight(), 0);
			input.paint(g);
		}
		if (!this.nickname.equals("")) {
			GameScreen.font.drawString(g, this.nickname, GameScreen.centerX, this.top + this.height + 2, 2);
		}
	}

	public static void clears() {
		instance = null;
	}
}

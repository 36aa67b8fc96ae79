package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

public  class SoftKeyScreen {
	
	/* Used to scale coordinates/positions */
	public static int scale;
	
	public static int panelPadding;
	
	public static int screenMargin;
	
	/* Command left */
	public MenuItem cmdLeft;
	
	/* Command center/middle */
	public MenuItem cmdMid;
	
	/* Command right */
	public MenuItem cmdRight;
	
	/* Paused flag */
	public boolean paused;
	
	/* Set when the first toggle button hid the InputField, so it is shown again when toggling back. */
	public static boolean pendingToggle;
	
	static {
		Static.regClass(37);
		cinitclone();
	}
	
	public static void cinitclone() {
		scale = 1;
		pendingToggle = false;
	}
	
	public void onEvent(int value) {
		/* Empty body */
	}
	
	public void paint(Graphics g) {
		GameScreen.setupClip(g);
		GameScreen.cardRenderer.drawPlayerNames(g, cmdLeft, cmdMid, cmdRight);
	}
	
	/* Execute the menu item's action */
	private static void runCommand(MenuItem item) {
		if (item != null && item.action != null) {
			item.action.perform();
			GameScreen.closeDialog();
			GameScreen.pointerReleased = false;
		}
	}
	
	public void handleInput() {
		if (GameScreen.pointerPressed) {
			int barTop = GameScreen.screenHeight - (BaseScene.margin != 0 ? 15 + BaseScene.margin : 0);
			int barWidth = GameScreen.screenWidth - 1;
			int barHeight = BaseScene.margin != 0 ? GameScreen.menuHeight + 15 + BaseScene.margin : GameScreen.menuHeight;
			
			if (GameScreen.isPointerInRect(0, barTop, barWidth, barHeight)) {
				GameScreen.pointerPressed = false;
				
				switch (GameScreen.cardRenderer.findTouchedSlot()) {
					case 0:
						runCommand(cmdLeft);
						break;
					case 1:
						runCommand(cmdMid);
						if (cmdMid == null && cmdLeft != null && GameScreen.menuScene == this) {
							cmdLeft.action.perform();
						}
						break;
					case 2:
						runCommand(cmdRight);
						break;
				}
			}

			/* Check if we're on the main game screen (Session, City, Farm, or HouseEditor) */
			if (isMainScreen()) {
				/* Check if the pointer is inside the top-left button (tap 1) */
				if (GameScreen.isPointerInRect(0, 0, 80, 50)) {

					if (!AvatarScreen.loaded) {
						if (InputField.visible) {
							pendingToggle = true;  /* Remember that we hid the InputField */
							InputField.visible = false;
						}
					} else if (pendingToggle) {
						InputField.visible = true;
					}
					
					/* Toggle the avatar loaded state */
					GameScreen.pointerPressed = false;
					AvatarScreen.loaded = !AvatarScreen.loaded;
					GameScreen.instance.sizeChanged(0, 0);
					GameScreen.pointerReleased = false;
				}
				
				/* Check if the pointer is inside the second button (tap 2) */
				if (GameScreen.isPointerInRect(80, 0, 80, 50)) {
					if (!AvatarScreen.loaded) {
						AvatarScreen.loaded = true;
						AvatarScreen.getInstance().slotValues[4] = 1;
						GameScreen.instance.refresh();
						GameScreen.scrollPad.active = true;
						
						if (GameScreen.currentScene == CityScreen.getInstance()) {
							ChatInputBar.getInstance().target = CityScreen.getInstance();
							ChatInputBar.chatOpen = true;
						}
					} else {
						AvatarScreen.loaded = false;
						AvatarScreen.getInstance().slotValues[4] = 0;
						GameScreen.instance.refresh();
						
						if (GameScreen.currentScene == CityScreen.getInstance()) {
							ChatInputBar.chatOpen = false;
						}
					}
					
					GameScreen.pointerPressed = false;
					GameScreen.pointerReleased = false;
				}
			}
		}
		
		/* Consume the mid key (5) */
		if (GameScreen.consumeKey(5)) {
			if (cmdMid != null && cmdMid.action != null) {
				GameScreen.closeDialog();
				cmdMid.action.perform();
			}
			if (cmdMid == null && cmdLeft != null && GameScreen.menuScene == this) {
				cmdLeft.action.perform();
			}
			
			return;
		}
		
		/* Consume the left key (12) */
		if (GameScreen.consumeKey(12)) {
			if (cmdLeft != null && cmdLeft.action != null) {
				cmdLeft.action.perform();
			}
			
			return;
		}

		if (GameScreen.menuScene.active) {

			if (GameScreen.consumeKey(13) && cmdRight != null && cmdRight.action != null) {
				cmdRight.action.perform();
			}

			return;
		}
		
		/* Consume the right key (13) */
		if (GameScreen.consumeKey(13) && cmdRight != null && cmdRight.action != null) {
			cmdRight.action.perform();
		}
	}
	
	/* Check if the current screen is one of the main game screens */
	public static boolean isMainScreen() {
		if (GameScreen.activeDialog == null && (GameScreen.currentScene == Session.instance || GameScreen.currentScene == CityScreen.getInstance() || GameScreen.currentScene == FarmScreen.getInstance() || GameScreen.currentScene == HouseEditor.getInstance())) {
			return true;
		}
		
		return false;
	}
	
	public static void clears() {
		scale = 0;
		panelPadding = 0;
		screenMargin = 0;
		pendingToggle = false;
	}
}

/*
 * A bottom-anchored dialog that shows wrapped text, an optional busy animation and a command bar
 * that can cycle through MenuItems. setMenu stores the title, command and items, binds the
 * command's action to the first item, then calls layout. Left and right keys, or taps on either
 * side of the bar, rotate the selection and rebind cmdMid.action. A tap on the label runs the
 * action and closes the dialog. startTimer arms a timeout that update checks every frame.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

public final class MenuPanel extends BaseDialog {
	private Vector lines;
	private String title;
	private Vector items;
	private int selectedIndex;
	private int width;
	private int height;
	private int x;
	private int y;
	private boolean hasTitle;
	private int frame;
	private int itemCount;
	private int lineHeight;
	/**
	 * Height reserved below the text for the command bar and busy icon, so the text is centred in
	 * what remains.
	 */
	private int titleHeight;
	public static SpriteSheet busyImage;
	/**
	 * -1 means no timer is armed.
	 */
	private long startTime;
	private long timeout;

	static { Static.regClass(54); cinitclone(); }
	public static void cinitclone() {
		ResourceArchive.load("/effect.av");
		// The busy frames are 16 pixels square times the screen scale.
		busyImage = SpriteSheet.create("busy", 16 * SoftKeyScreen.scale, 16 * SoftKeyScreen.scale);
		ResourceArchive.close();
	}

	public MenuPanel() {
		title = "";
		items = new Vector();
		selectedIndex = 0;
		hasTitle = false;
		frame = 0;
		itemCount = 0;
		startTime = -1L;
		lineHeight = GameScreen.font.getHeight();
	}

	public final void setMenu(String title, MenuItem command, Vector items) {
		hasTitle = false;
		this.title = title;
		super.cmdMid = command;
		selectedIndex = 0;
		Action action;
		if (items != null) {
			this.items = items;
			// With items given, command must be non-null and the list non-empty, because the first
			// item's action is bound at once. A null list empties the panel's own vector instead.
			action = ((MenuItem) this.items.elementAt(selectedIndex)).action;
			command.action = action;
		} else {
			this.items.removeAllElements();
		}
		itemCount = this.items.size();
		frame = 0;
		startTime = -1L;
		layout();
	}

	public final void startTimer() {
		timeout = 20L;
		startTime = System.currentTimeMillis() / 100L;
	}

	public final void layout() {
		// Width is screen width minus 80, minus 40 below 200 pixels, or minus 10 at 128 or less; a
		// 176-pixel screen gives 136.
		width = GameScreen.screenWidth - 80;
		if (GameScreen.screenWidth < 200) {
			width = GameScreen.screenWidth - 40;
			if (GameScreen.screenWidth <= 128) {
				width = GameScreen.screenWidth - 10;
			}
		}
		lines = GameScreen.font.wrapText(title, width - 16);
		height = lines.size() * lineHeight + 20;
		titleHeight = 0;
		if (super.cmdMid != null) {
			height += BaseScene.gapY + 15 * SoftKeyScreen.scale;
			titleHeight += BaseScene.gapY + 15 * SoftKeyScreen.scale;
		}
		// The height never drops below three gaps plus 15 pixels per extra scale step.
		if (height < BaseScene.gapY * 3 + (SoftKeyScreen.scale - 1) * 15) {
			height = BaseScene.gapY * 3 + (SoftKeyScreen.scale - 1) * 15;
		}
		x = GameScreen.centerX - width / 2;
		// The bottom edge stays 10 pixels above the scene margin.
		y = GameScreen.screenHeight - BaseScene.margin - height - 10;
	}

	public final void setHasTitle(boolean hasTitle) {
		this.hasTitle = hasTitle;
		// Uses lines from layout, so it must run after layout; the busy icon adds 25 pixels per
		// scale plus 4.
		height = lines.size() * lineHeight + 20;
		if (this.hasTitle) {
			height += (25 * SoftKeyScreen.scale) + 4;
			titleHeight += (25 * SoftKeyScreen.scale) + 4;
		}

		if (height < BaseScene.gapY * 3 + (SoftKeyScreen.scale - 1) * 15) {
			height = BaseScene.gapY * 3 + (SoftKeyScreen.scale - 1) * 15;
		}

		y = GameScreen.screenHeight - BaseScene.margin - height - 10;
	}

	public final void paint(Graphics g) {
		CardRenderer.clearScreen(g);
		CardRenderer.drawRoundPanel(g, x, y, width, height,
				ListPanel.panelColors[0], ListPanel.panelColors[1], 0);
		if (super.cmdMid != null) {
			ListPanel.fillBox(x + 1, y + height - (BaseScene.gapY + 15 * SoftKeyScreen.scale - 4), width - 2, BaseScene.gapY, 15530985, g);
		}
		if (hasTitle) {
			// The busy animation cycles frames 0 to 7, one per paint.
			if (frame >= 8) {
				frame = 0;
			}

			busyImage.draw(frame++, x + width / 2, (y + 4)
					+ (height - titleHeight) / 2
					+ lines.size() * GameScreen.font.getHeight() / 2
					+ (height - (4
							+ (height - titleHeight) / 2
							+ lines.size() * GameScreen.font.getHeight() / 2)) / 2, 0, 3, g);
		}
		if (itemCount > 0) {
			MenuItem item = (MenuItem) items.elementAt(selectedIndex);
			GameScreen.itemFont.drawString(g, item.label, GameScreen.centerX, y
					+ height - (BaseScene.gapY + 15 * SoftKeyScreen.scale - 4) + BaseScene.gapY / 2
					- GameScreen.itemFont.getHeight() / 2, 2);
			// Arrows appear only when there is more than one item; in compact mode they spread by
			// a third of the panel width.
			if (itemCount > 1) {
				int labelWidth = GameScreen.itemFont.stringWidth(item.label);
				if (GameScreen.compactMode) {
					labelWidth += width / 3;
				}
				ListPanel.drawSideArrows(g, 0, GameScreen.centerX - labelWidth / 2 - 11, y
						+ height - (BaseScene.gapY + 15 * SoftKeyScreen.scale - 4) + BaseScene.gapY / 2
						- 3 * SoftKeyScreen.scale + 1, labelWidth + 17);
			}
		} else if (super.cmdMid != null) {
			GameScreen.itemFont.drawString(g, super.cmdMid.label,
					GameScreen.centerX, y
					+ height - (BaseScene.gapY + 15 * SoftKeyScreen.scale - 4) + BaseScene.gapY / 2
					- GameScreen.itemFont.getHeight() / 2, 2);
		}

		// Lines are centred vertically in height minus titleHeight.
		for (int index = 0; index < lines.size(); ++index) {
			GameScreen.font.drawString(g, (String) lines.elementAt(index),
					GameScreen.centerX, y + 4
					+ (height - titleHeight) / 2
					- lines.size() * GameScreen.font.getHeight() / 2
					+ index * GameScreen.font.getHeight(), 2);
		}
	}

	/**
	 * Wraps at both ends, so with 3 items index 2 plus 1 becomes 0, and the middle command then
	 * runs the new item's action.
	 */
	private void moveSelection(int delta) {
		if (itemCount > 0) {
			selectedIndex += delta;
			if (selectedIndex < 0) {
				selectedIndex = itemCount - 1;
			}

			if (selectedIndex >= itemCount) {
				selectedIndex = 0;
			}

			final MenuItem item = (MenuItem) items.elementAt(selectedIndex);
			super.cmdMid.action = item.action;
		}
	}

	public final void update() {
		// Time is counted in tenths of a second, so timeout 20 fires after more than 2 seconds.
		// The flag is set on every later frame because startTime is not reset.
		if (startTime != -1L
				&& System.currentTimeMillis() / 100L - startTime > timeout) {
			GameScreen.keyPressedFlags[5] = true;
		}

		// Key 4 moves back and key 6 moves forward.
		if (GameScreen.consumeKey(4)) {
			moveSelection(-1);
		} else if (GameScreen.consumeKey(6)) {
			moveSelection(1);
		}

		if (GameScreen.pointerReleased) {
			int cmdWidth = 0;
			if (items != null && items.size() > 0) {
				final MenuItem item2 = (MenuItem) items.elementAt(selectedIndex);
				cmdWidth = GameScreen.itemFont.stringWidth(item2.label) + 18;
			} else if (super.cmdMid != null) {
				cmdWidth = GameScreen.itemFont.stringWidth(super.cmdMid.label) + 18;
			}

			// The label's hit box is centred and as wide as the label plus 18 pixels.
			if (super.cmdMid != null
					&& GameScreen.isPointerInRect(GameScreen.centerX - cmdWidth / 2, y
							+ height - (BaseScene.gapY + 18 * SoftKeyScreen.scale - 4), cmdWidth, BaseScene.gapY)) {
				super.cmdMid.action.perform();
				GameScreen.closeDialog();
				GameScreen.pointerReleased = false;
			} else if (GameScreen.isPointerInRect(x + 1, y + height - (BaseScene.gapY
					+ 18 * SoftKeyScreen.scale - 4), width - 2, BaseScene.gapY)) {
				// relPos is positive when the tap is left of centre; a tap beyond half the label
				// width on either side moves the selection.
				int relPos = GameScreen.centerX - GameScreen.pointerX;
				if (relPos > cmdWidth / 2) {
					moveSelection(-1);
				} else if (relPos < -cmdWidth / 2) {
					moveSelection(1);
				}
				GameScreen.pointerReleased = false;
			}
		}
		super.update();
	}

	public static void clears() {
		busyImage = null;
	}
}

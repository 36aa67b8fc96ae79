/*
 * A pop-up chooser that shows a Vector of MenuItems in one of three layouts: a horizontal icon
 * strip (showHorizontal), a vertical scrolling text list (showList, with optional item icons via
 * showRingWithAngles), or a six-slot ring around the player (showRing). Each show method fills the
 * shared layout state and sets active; after that the owner calls handleInput2 for keys and
 * pointer, animate once per frame for easing and ring rotation, and paint2 to draw. Choosing an
 * item clears active and runs the item's action, after the static subMenuItem's action when one is
 * set. The images and subMenuItem are static, so every instance shares them until clears drops
 * them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.GameScreen;

public final class ItemListMenu extends SoftKeyScreen {

	/**
	 * Set by every show method and cleared when an item is chosen; this class never reads it, so
	 * the owner decides from it whether to keep driving the menu.
	 */
	public boolean active;
	private Vector items;
	/**
	 * Kept between showHorizontal calls, so the strip reopens on the last choice; showList always
	 * resets it to 0.
	 */
	public int selectedIndex;
	/**
	 * 0 for the vertical list, 1 for the ring; ignored while horizontal is true.
	 */
	private int mode;
	private int posX;
	private int posY;
	public int itemWidth;
	public int itemHeight;
	private int baseY;
	private int ringRadius;
	private int speed;
	private int ringSize = 36;
	/**
	 * Distance from posX to the strip's left edge, so posX - pad is where item 0 starts before
	 * scrolling.
	 */
	private int pad;
	private static Image subIcon;
	private static Image focusIcon;
	public static SpriteSheet commandIcon;
	/**
	 * Current angle in degrees of each ring slot; animate rotates them all by the same step.
	 */
	private short[] angles;
	/**
	 * Ring rotation in progress: 1 or -1 while turning, 0 when idle.
	 */
	private int dir;
	/**
	 * Ring slot that holds selectedIndex; the drawn slots run from focusSlot - 2 to focusSlot + 3.
	 */
	private int focusSlot;
	private int turnFrames;
	private int segments = 6;
	public boolean horizontal = false;
	/**
	 * dstX/cx and dstY/cy are target and current scroll offsets; v and a hold the easing velocity
	 * and acceleration that animate uses to move c toward dst.
	 */
	private int dstX;
	private int cx;
	private int vx;
	private int ax;
	private int maxScrollXGain;
	private int dstY;
	private int cy;
	private int vy;
	private int ay;
	private int maxScrollYGain;
	/**
	 * Vertical slide-in offset applied in paint2; every show starts it at the screen height and
	 * animate halves it toward 0.
	 */
	private int offsetY;
	private int itemCount = 0;
	private static MenuItem subMenuItem;
	public static Action pendingAction;
	private static short[] itemIcons;
	/**
	 * Press time in units of 10 ms, used to tell a held press from a quick flick.
	 */
	private long timeOffset;
	/**
	 * Scroll offset at the start of a drag; the vertical list reuses it for cy.
	 */
	private int dragOffsetX = 0;
	private boolean isDragging = false;

	static {
		Static.regClass(58);
		cinitclone();
	}

	/**
	 * The archive must stay open between load and close, because the sprite sheet and both images
	 * are read from it; calling this again after clears reloads them.
	 */
	public static void cinitclone() {
		ResourceArchive.load("/effect.av");
		commandIcon = SpriteSheet.create("cmd", 24 * SoftKeyScreen.scale, 24 * SoftKeyScreen.scale);
		subIcon = ResourceArchive.getImage("subIcon");
		focusIcon = ResourceArchive.getImage("focusIcon");
		ResourceArchive.close();
	}

	/**
	 * Ring radius target: 36 or 60 pixels, plus 20 for each step of scale above 1, so scale 2 on a
	 * small layout gives 56.
	 */
	public ItemListMenu() {
		if (GameScreen.largeLayout) {
			this.ringSize = 60;
		} else {
			this.ringSize = 36;
		}

		this.ringSize += (SoftKeyScreen.scale - 1) * 20;

		super.cmdLeft = new MenuItem("Chọn", new ListSelectAction(this));
		super.cmdRight = new MenuItem("Đóng", new CloseListAction(this));
	}

	public static MenuItem createButton(String label, Action action, int icon) {
		return new IconItem(label, new ForwardingAction(action),icon);
	}

	/**
	 * Returns at once on an empty list, leaving the previous state in place.
	 */
	public final void showHorizontal(Vector list, int x, int y, int fw, int fh) {
		if (list.size() == 0) {
			return;
		}

		this.offsetY = GameScreen.screenHeight;
		this.horizontal = true;
		this.active = true;
		this.posX = x;
		// The strip sits above the bottom margin and the soft-key bar.
		this.posY = y - BaseScene.margin - GameScreen.menuHeight;
		this.itemWidth = fw;
		this.itemHeight = fh;
		this.items = list;
		this.itemCount = list.size();
		this.clampSelection();

		// Furthest scroll that still shows the last item with a 10-pixel border each side; for
		// example 10 items of 40 pixels on a 240-pixel screen give 400 - 220 = 180.
		this.maxScrollXGain = this.itemCount * this.itemWidth - (GameScreen.screenWidth - 20);
		if (this.maxScrollXGain < 0) {
			this.maxScrollXGain = 0;
		}

		subMenuItem = null;
		// Start scrolled so the selected item is near the screen centre, then clamp into
		// 0..maxScrollXGain.
		this.dstX = this.cx = this.selectedIndex * this.itemWidth - GameScreen.centerX;
		if (this.dstX > this.maxScrollXGain) {
			this.dstX = this.cx = this.maxScrollXGain;
		}

		if (this.dstX < 0) {
			this.cx = 0;
			this.dstX = 0;
		}

		pendingAction = null;
		// A strip too wide for the screen is anchored 10 pixels from the left; one that fits is
		// centred on posX by using half its width.
		if (this.itemWidth * this.itemCount + 20 > GameScreen.screenWidth) {
			this.pad = GameScreen.centerX - 10;
		} else {
			this.pad = this.itemWidth * this.itemCount / 2;
		}

		itemIcons = null;
	}

	// Resets an out-of-range selection to the first item.
	private void clampSelection() {
		if (this.selectedIndex < 0) {
			this.selectedIndex = 0;
		}

		if (this.selectedIndex >= this.itemCount) {
			this.selectedIndex = 0;
		}
	}

	/**
	 * The ring is centred on the player's screen position, pushed inwards wherever ringSize plus
	 * the start radius would cross an edge; onSelect becomes subMenuItem, so it runs before any
	 * chosen item's action.
	 */
	public final void showRing(Vector list, int cur, Action onSelect) {
		this.offsetY = GameScreen.screenHeight;
		this.mode = 1;
		this.dir = 0;
		this.turnFrames = 0;
		this.items = list;
		this.itemCount = this.items.size();
		this.posY = GameScreen.screenHeight - 20;
		this.focusSlot = 1;
		this.posY = GameMidlet.player.mapY * SoftKeyScreen.scale - Camera.scrollY - 20;
		this.posX = GameMidlet.player.mapX * SoftKeyScreen.scale - Camera.scrollX;
		this.ringRadius = 15;
		if (this.posX - this.ringSize < 0) {
			this.posX = this.ringSize + this.ringRadius;
		} else if (this.posX + this.ringSize > GameScreen.screenWidth) {
			this.posX = GameScreen.screenWidth - this.ringSize - this.ringRadius;
		}

		if (this.posY - this.ringSize < 0) {
			this.posY = this.ringSize + this.ringRadius;
		} else if (this.posY + this.ringSize > GameScreen.screenHeight) {
			this.posY = GameScreen.screenHeight - this.ringSize - this.ringRadius;
		}

		this.speed = 2;
		this.baseY = GameScreen.screenHeight - BaseScene.gapY;
		this.active = true;
		this.horizontal = false;
		this.selectedIndex = cur;
		if (this.selectedIndex >= list.size()) {
			this.selectedIndex = 0;
		}

		// Slots are spaced evenly: six slots start at 0, 60, 120 … 300 degrees.
		this.angles = new short[this.segments];

		for (int i = 0; i < this.segments; ++i) {
			this.angles[i] = (short) (i * (360 / this.segments));
		}

		subMenuItem = new MenuItem("", onSelect);
		pendingAction = null;
		itemIcons = null;
	}

	/**
	 * showList clears itemIcons, so the icon ids must be stored after it; the extra width leaves
	 * room for the icon in front of each label.
	 */
	public final void showRingWithAngles(Vector list, short[] angles) {
		this.showList(list, 0);
		itemIcons = angles;
		if (angles != null) {
			this.itemWidth += BaseScene.gapY;
		}

	}

	/**
	 * Align 0 puts the list at the left, 1 at the right, anything else centres it; an empty list
	 * returns without showing.
	 */
	public final void showList(Vector list, int align) {
		if (list.size() == 0) {
			return;
		}

		itemIcons = null;
		this.offsetY = GameScreen.screenHeight;
		this.mode = 0;
		this.items = list;
		this.itemCount = this.items.size();
		this.itemHeight = 0;
		this.itemWidth = 0;

		int index;
		MenuItem menuItem;
		for (index = 0; index < this.itemCount; ++index) {
			menuItem = (MenuItem) this.items.elementAt(index);
			// Width comes from the widest label plus 20 pixels, then is raised to a third of the
			// screen (at most 250) and capped at the screen width less 4.
			int stringWidth = GameScreen.font.stringWidth(menuItem.label) + 20;
			if (stringWidth > this.itemWidth) {
				this.itemWidth = stringWidth;
			}

			this.itemHeight += BaseScene.gapY;
		}

		if (this.itemWidth < GameScreen.screenWidth / 3) {
			this.itemWidth = GameScreen.screenWidth / 3;
			if (this.itemWidth > 250) {
				this.itemWidth = 250;
			}
		}

		if (this.itemWidth > GameScreen.screenWidth - 4) {
			this.itemWidth = GameScreen.screenWidth - 4;
		}

		this.itemHeight += 4;
		if (align == 0) {
			this.posX = 2 * SoftKeyScreen.scale;
		} else if (align == 1) {
			this.posX = GameScreen.screenWidth - this.itemWidth - 2;
		} else {
			this.posX = (GameScreen.screenWidth >> 1) - (this.itemWidth >> 1);
		}

		// Only five rows are ever visible; longer lists scroll.
		if (this.itemCount > 5) {
			this.itemHeight = BaseScene.gapY * 5 + 4;
		}

		this.posY = GameScreen.screenHeight - 12 - this.itemHeight - BaseScene.margin - GameScreen.menuHeight;
		if (GameScreen.screenHeight < 200) {
			this.posY += 10;
		}

		this.baseY = GameScreen.screenHeight - BaseScene.gapY;
		this.active = true;
		this.horizontal = false;
		this.selectedIndex = 0;
		// Scroll range is the rows beyond the first five, e.g. 8 rows of 20 pixels give 60.
		this.maxScrollYGain = this.itemCount * BaseScene.gapY - BaseScene.gapY * 5;

		if (this.maxScrollYGain < 0) {
			this.maxScrollYGain = 0;
		}

		this.dstY = 0;
		this.cy = 0;
		subMenuItem = null;
		if (GameScreen.clearPending) {
			GameScreen.clearReleasedKeys();
		}

		pendingAction = null;
	}

	/**
	 * Only negative coordinates are clamped, to 0; there is no upper bound.
	 */
	public final void setPosition(int x, int y) {
		this.posX = x;
		this.posY = y;
		if (this.posX < 0) {
			this.posX = 0;
		}

		if (this.posY < 0) {
			this.posY = 0;
		}

	}

	/**
	 * The menu is hidden before any action runs, and the subMenuItem action always runs before the
	 * chosen item's own action.
	 */
	private void activateSelected() {
		this.horizontal = false;
		this.active = false;
		if (subMenuItem != null) {
			subMenuItem.action.perform();
		}

		((MenuItem) this.items.elementAt(this.selectedIndex)).action.perform();
	}

	/**
	 * Handles one frame of input for whichever layout is showing, then passes control to the
	 * soft-key handling in the superclass.
	 */
	public final void handleInput2() {
		int moved;
		if (this.horizontal) {
			moved = 0;
			// Keys 4 and 6 step back and forward, wrapping at both ends.
			if (GameScreen.consumeKey(4)) {
				--this.selectedIndex;
				if (this.selectedIndex < 0) {
					this.selectedIndex = this.itemCount - 1;
				}

				moved = 1;
			} else if (GameScreen.consumeKey(6)) {
				++this.selectedIndex;
				if (this.selectedIndex >= this.itemCount) {
					this.selectedIndex = 0;
				}

				moved = 1;
			}

			// A press on the strip starts a drag and consumes the press, so later handlers do not
			// see it.
			if (GameScreen.pointerPressed && GameScreen.isPointerInRect(this.posX - this.pad, this.posY, GameScreen.screenWidth, this.itemWidth)) {
				this.dragOffsetX = this.cx;
				this.isDragging = true;
				this.timeOffset = System.currentTimeMillis() / 10L;
				GameScreen.pointerPressed = false;
			}

			if (this.isDragging) {
				// Positive delta means the pointer moved left, which scrolls the content right.
				int delta = GameScreen.pressX - GameScreen.pointerX;
				if (GameScreen.pointerDown) {
					// After about 200 ms of holding, the item under the pointer becomes selected;
					// earlier, or once the pointer has moved more than 10 pixels, the highlight is
					// hidden by setting paused.
					if (System.currentTimeMillis() / 10L - this.timeOffset > 20L) {
						// Content x is scroll plus pointer x minus the strip's left edge; e.g.
						// dstX 80, pointer 130, left edge 10, width 40 gives item 5.
						this.selectedIndex = (this.dstX + GameScreen.pointerX - (this.posX - this.pad)) / this.itemWidth;
						this.clampSelection();

						this.paused = false;
					} else {
						this.paused = true;
					}

					if (MathUtil.absValue(delta) > 10) {
						this.paused = true;
					}

					// Dragging may overscroll by up to 30 pixels each side; animate pulls it back
					// once it settles.
					this.dstX = this.dragOffsetX + delta;
					if (this.dstX < -30) {
						this.dstX = -30;
					}

					if (this.dstX > this.maxScrollXGain + 30) {
						this.dstX = this.maxScrollXGain + 30;
					}

					this.cx = this.dstX;
				}

				// Releasing after moving less than 10 pixels over the item that is already
				// selected chooses it.
				if (GameScreen.pointerReleased) {
					this.paused = false;
					this.isDragging = false;
					// a short tap on the already selected item activates it
					if (Math.abs(delta) < 10 && (this.dstX + GameScreen.pointerX - (this.posX - this.pad)) / this.itemWidth == this.selectedIndex) {
						if (subMenuItem != null) {
							subMenuItem.action.perform();
						}

						this.horizontal = false;
						this.active = false;
						((MenuItem) this.items.elementAt(this.selectedIndex)).action.perform();
					}
				}
			}

			if (GameScreen.pointerReleased) {
				this.isDragging = false;
			}

			// Key moves recentre the selection, but only when the strip is wider than the screen.
			if (moved != 0 && this.itemCount * this.itemWidth > GameScreen.screenWidth) {
				this.dstX = this.selectedIndex * this.itemWidth - GameScreen.centerX;
				if (this.dstX > this.maxScrollXGain) {
					this.dstX = this.maxScrollXGain;
				}

				if (this.dstX < 0) {
					this.dstX = 0;
				}
			}
		} else {
			// Keys 2 and 4 move up, 8 and 6 move down, both wrapping.
			if (this.mode == 0) {
				moved = 0;
				if (!GameScreen.consumeKey(2) && !GameScreen.consumeKey(4)) {
					if (GameScreen.consumeKey(8) || GameScreen.consumeKey(6)) {
						moved = 1;
						++this.selectedIndex;
						if (this.selectedIndex > this.itemCount - 1) {
							this.selectedIndex = 0;
						}
					}
				} else {
					moved = 1;
					--this.selectedIndex;
					if (this.selectedIndex < 0) {
						this.selectedIndex = this.itemCount - 1;
					}
				}

				// The hit area matches the box paint2 draws around the list.
				if (GameScreen.pointerPressed && GameScreen.isPointerInRect(this.posX - 2, this.baseY - 7, this.itemWidth + 4, this.itemHeight + 15)) {
					GameScreen.pointerPressed = false;
					this.dragOffsetX = this.cy;
					this.isDragging = true;
					this.timeOffset = System.currentTimeMillis() / 10L;
				}

				if (this.isDragging) {
					int delta = GameScreen.pressY - GameScreen.pointerY;
					if (GameScreen.pointerDown) {
						if (System.currentTimeMillis() / 10L - this.timeOffset > 20L && Math.abs(delta) < 10) {
							// The row under the pointer is scroll plus pointer y minus the list
							// top, divided by row height.
							this.selectedIndex = (this.dstY + GameScreen.pointerY - this.baseY) / BaseScene.gapY;
							this.clampSelection();

							this.paused = false;
						} else {
							this.paused = true;
						}

						if (MathUtil.absValue(delta) >= 10) {
							this.paused = true;
						}

						// Overscroll is limited to 15 pixels beyond each end.
						this.dstY = this.dragOffsetX + delta;
						if (this.dstY < -15) {
							this.dstY = -15;
						}

						if (this.dstY > this.maxScrollYGain + 15) {
							this.dstY = this.maxScrollYGain + 15;
						} else {
							this.cy = this.dstY;
						}
					}

					// A release inside the list box after little movement picks the row under the
					// pointer and activates it; a release elsewhere, or below the last row, only ends the drag.
					if (GameScreen.pointerReleased && GameScreen.isPointerInRect(this.posX - 2, this.baseY - 7, this.itemWidth + 4, this.itemHeight + 15)) {
						if (Math.abs(delta) < 10 && (this.dstY + GameScreen.pointerY - this.baseY) / BaseScene.gapY < this.itemCount) {
							this.selectedIndex = (this.dstY + GameScreen.pointerY - this.baseY) / BaseScene.gapY;
							this.clampSelection();

							this.activateSelected();
						}

						this.paused = false;
					}
				}

				if (GameScreen.pointerReleased) {
					this.isDragging = false;
				}

				if (moved != 0) {
					// Keeps the selected row second from the top, e.g. index 6 with 20-pixel rows
					// aims at 80, clamped into the scroll range.
					this.dstY = this.selectedIndex * BaseScene.gapY - 2 * BaseScene.gapY;
					if (this.dstY > this.maxScrollYGain) {
						this.dstY = this.maxScrollYGain;
					}

					if (this.dstY < 0) {
						this.dstY = 0;
					}

					// Wrapping to the first or last row jumps there without easing across the
					// whole list.
					if (this.selectedIndex == this.itemCount - 1 || this.selectedIndex == 0) {
						this.cy = this.dstY;
					}
				}
			} else if (this.itemCount != 0) {
				// Held keys only start a turn when the ring is idle; animate completes it and
				// resets dir to 0.
				if ((GameScreen.keyHeldFlags[2] || GameScreen.keyHeldFlags[4]) && this.dir == 0) {
					this.dir = 1;
				}

				if ((GameScreen.keyHeldFlags[8] || GameScreen.keyHeldFlags[6]) && this.dir == 0) {
					this.dir = -1;
				}

				if (GameScreen.pointerReleased) {
					// Walks the same six slots paint2 draws, pairing slot focusSlot - 2 with item
					// selectedIndex - 2 and wrapping both indexes once.
					int first = this.focusSlot - 2;
					int last = this.focusSlot + 3;
					int itemSlot = this.selectedIndex - 2;

					for (int slot = first; slot <= last; ++slot) {
						int angleIndex = slot;
						if (slot < 0) {
							angleIndex = this.angles.length + slot;
						}

						if (angleIndex > this.angles.length - 1) {
							angleIndex = slot - this.angles.length;
						}

						// The shift by 10 removes the fixed-point scale of MathUtil's cos and sin;
						// sin is negated because screen y grows downward.
						int dx = this.ringRadius * MathUtil.cos(MathUtil.normalizeAngle(this.angles[angleIndex])) >> 10;
						int dy = -(this.ringRadius * MathUtil.sin(MathUtil.normalizeAngle(this.angles[angleIndex]))) >> 10;
						int itemIndex = itemSlot;
						if (itemSlot < 0) {
							itemIndex = this.itemCount + itemSlot;
						}

						if (itemIndex > this.itemCount - 1) {
							itemIndex = itemSlot - this.itemCount;
						}

						// With a single item every slot shows item 0.
						if (this.itemCount == 1 || itemIndex >= this.itemCount) {
							itemIndex = 0;
						}

						// tapping the ring centre rotates it, tapping an item selects it
						if (GameScreen.isPointerInRect(this.posX - 20, this.posY - 20, 40, 40)) {
							if (this.dir == 0) {
								this.dir = -1;
							}

							GameScreen.pointerReleased = false;
						} else if (GameScreen.isPointerInRect(this.posX + dx - 20, this.posY + dy - 20, 40, 40)) {
							GameScreen.pointerReleased = false;
							this.horizontal = false;
							this.active = false;
							if (subMenuItem != null) {
								subMenuItem.action.perform();
							}

							this.selectedIndex = itemIndex;
							((MenuItem) this.items.elementAt(itemIndex)).action.perform();
							break;
						}

						++itemSlot;
					}
				}
			}
		}

		super.handleInput();
	}

	/**
	 * Draws the current layout with the offsets left by animate, then the soft keys from the
	 * superclass.
	 */
	public final void paint2(Graphics g) {
		// Slide-in offset; the list and ring branches undo it by resetting the translation to the
		// origin.
		g.translate(0, this.offsetY);
		if (this.horizontal) {
			g.translate(this.posX - this.pad, this.posY);
			// A strip wider than the screen gets a full-width box and a clip; one that fits gets a
			// box sized to its items, widened to two columns when scale is 2 and there is only one
			// item.
			if (this.itemWidth * this.itemCount + 20 > GameScreen.screenWidth) {
				CardRenderer.drawBox(g, -9, 0, GameScreen.screenWidth - 2, this.itemHeight + 9);
				g.setClip(-4, -30, GameScreen.screenWidth - 11, this.itemHeight + 40);
			} else {
				int columns = this.itemCount;
				if (columns == 1 && SoftKeyScreen.scale == 2) {
					columns = 2;
				}

				CardRenderer.drawBox(g, -8, 0, this.itemWidth * columns + 16, this.itemHeight + 9);
			}

			g.translate(-this.cx, 0);
			if (!this.paused) {
				ListPanel.drawOutlinedBox(g, this.selectedIndex * this.itemWidth, 4, this.itemWidth, this.itemHeight);
			}

			MenuItem selected = (MenuItem) this.items.elementAt(this.selectedIndex);
			int labelX = this.selectedIndex * this.itemWidth + this.itemWidth / 2;
			int halfWidth = GameScreen.labelFont.stringWidth(selected.label) / 2;
			// Keeps the selected label above the strip from running off either screen edge.
			if (labelX - halfWidth < 0) {
				labelX = halfWidth;
			} else if (labelX + halfWidth - this.cx >= GameScreen.screenWidth) {
				labelX = GameScreen.screenWidth - halfWidth + this.cx - 10;
			}

			GameScreen.labelFont.drawString(g, selected.label, labelX, -15 * SoftKeyScreen.scale, 2);
			// Only items that can be on screen are painted; e.g. scroll 100, width 40, screen 240
			// draws items 2 up to 10, capped at itemCount.
			int first = this.cx / this.itemWidth;
			int last = first + GameScreen.screenWidth / this.itemWidth + 2;
			if (last > this.itemCount) {
				last = this.itemCount;
			}

			int index = first;

			while (true) {
				if (index >= last) {
					g.setColor(15203077);
					g.drawRect(this.selectedIndex * this.itemWidth, 4, this.itemWidth, this.itemHeight);
					break;
				}

				MenuItem item = (MenuItem) this.items.elementAt(index);
				item.paint(g, index * this.itemWidth + this.itemWidth / 2, 4 + this.itemHeight / 2);
				++index;
			}
		} else {
			if (this.itemCount != 0) {
				// Resets the translation to the screen origin.
				g.translate(-g.getTranslateX(), -g.getTranslateY());
				if (this.mode == 0) {
					CardRenderer.drawBox(g, this.posX - 2, this.baseY - 7, this.itemWidth + 4, this.itemHeight + 15);
					g.translate(this.posX + 3, this.baseY + 1);
					g.setClip(0, 0, this.itemWidth - 4, this.itemHeight - 2);
					g.translate(0, -this.cy);
					// Centres the font's height within each row.
					int textOffsetY = (BaseScene.gapY - GameScreen.font.getHeight()) / 2;

					for (int row = 0; row < this.itemCount; ++row) {
						g.setColor(0);
						if (!this.paused && row == this.selectedIndex) {
							ListPanel.fillBox(0, row * BaseScene.gapY, this.itemWidth - 6, BaseScene.gapY, 15530985, g);
						}

						int iconWidth = 0;
						// An id of -1, or one without an image, draws no icon and leaves the label
						// at the usual inset.
						if (itemIcons != null && row < itemIcons.length && itemIcons[row] != -1 && ItemTable.getImage(itemIcons[row]) != null) {
							iconWidth = ItemTable.getImage(itemIcons[row]).getWidth();
							ItemTable.drawItem(g, itemIcons[row], 3, row * BaseScene.gapY + textOffsetY + 1, 0);
						}

						GameScreen.font.drawString(g, ((MenuItem) this.items.elementAt(row)).label, iconWidth + 5, row * BaseScene.gapY + textOffsetY, 0);
					}
				} else {
					// Same slot-to-angle and slot-to-item mapping as the pointer test in
					// handleInput2, so taps hit where items are drawn.
					int first = this.focusSlot - 2;
					int last = this.focusSlot + 3;
					int itemSlot = this.selectedIndex - 2;

					for (int slot = first; slot <= last; ++slot) {
						int angleIndex = slot;
						if (slot < 0) {
							angleIndex = this.angles.length + slot;
						}

						if (angleIndex > this.angles.length - 1) {
							angleIndex = slot - this.angles.length;
						}

						int dx = this.ringRadius * MathUtil.cos(MathUtil.normalizeAngle(this.angles[angleIndex])) >> 10;
						int dy = -(this.ringRadius * MathUtil.sin(MathUtil.normalizeAngle(this.angles[angleIndex]))) >> 10;
						int itemIndex = itemSlot;
						if (itemSlot < 0) {
							itemIndex = this.itemCount + itemSlot;
						}

						if (itemIndex > this.itemCount - 1) {
							itemIndex = itemSlot - this.itemCount;
						}

						if (this.itemCount == 1 || itemIndex >= this.itemCount) {
							itemIndex = 0;
						}

						MenuItem item = (MenuItem) this.items.elementAt(itemIndex);
						g.drawImage(subIcon, this.posX + dx, this.posY + dy, 3);
						// the focused slot jitters slightly
						if (slot == this.focusSlot) {
							dx += MathUtil.randomMod(3);
							dy += MathUtil.randomMod(3);
						}

						if (slot == this.focusSlot) {
							g.drawImage(focusIcon, this.posX + dx, this.posY + dy, 3);
						}

						item.paint(g, this.posX + dx, this.posY + dy);
						++itemSlot;
					}

					// The selected label is drawn beside the focused slot only while the ring is
					// not turning.
					if (this.dir == 0) {
						int dx = this.ringRadius * MathUtil.cos(MathUtil.normalizeAngle(this.angles[this.focusSlot])) >> 10;
						int dy = -(this.ringRadius * MathUtil.sin(MathUtil.normalizeAngle(this.angles[this.focusSlot]))) >> 10;
						MenuItem selected = (MenuItem) this.items.elementAt(this.selectedIndex);
						GameScreen.labelFont.drawString(g, selected.label, this.posX + dx + 22, this.posY + dy - 10, 0);
					}
				}
			}
		}

		super.paint(g);
	}

	/**
	 * Advances every animation by one frame; call it once per frame whatever the layout.
	 */
	public final void animate() {
		int step;
		// Halves the slide-in offset each frame, e.g. 320, 160, 80, 40, 20, 10, 5, 2, 1, 0.
		if (this.offsetY != 0) {
			step = -this.offsetY;
			this.offsetY += step >> 1;
		}

		if (this.offsetY == -1) {
			this.offsetY = 0;
		}

		// eased scrolling towards the target offsets
		if (this.cx != this.dstX) {
			// Spring step: four times the gap is added to the velocity, whose sixteenths move the
			// position; e.g. gap 10 with zero velocity adds 40, moves 2 pixels and keeps 8.
			this.ax = this.dstX - this.cx << 2;
			this.vx += this.ax;
			this.cx += this.vx >> 4;
			// Keeps only the remainder that the shift dropped, so no momentum is left over between
			// frames.
			this.vx &= 15;
		}

		if (this.cy != this.dstY) {
			this.ay = this.dstY - this.cy << 2;
			this.vy += this.ay;
			this.cy += this.vy >> 4;
			this.vy &= 15;
		}

		if (this.horizontal) {
			// Once an overscroll has nearly settled, the target is pulled back inside
			// 0..maxScrollXGain.
			if (Math.abs(this.dstX - this.cx) < 15 && this.cx < 0) {
				this.dstX = 0;
			}

			if (Math.abs(this.dstX - this.cx) < 10 && this.cx > this.maxScrollXGain) {
				this.dstX = this.maxScrollXGain;
			}
		}

		if (this.baseY > this.posY) {
			step = this.baseY - this.posY >> 2;
			if (step < 1) {
				step = 1;
			}

			this.baseY -= step;
		}

		// While the ring opens, its radius grows by 5 pixels a frame and it keeps turning; once
		// full size the turning speed drops from 2 to 1.
		if (this.ringRadius < this.ringSize) {
			this.ringRadius += 5;
			this.dir = 1;
		} else {
			this.speed = 1;
		}

		// baseY ends every frame equal to posY, so list rows are drawn from posY.
		this.baseY = this.posY;
		if (this.mode == 1 && this.dir != 0) {
			for (int i = 0; i < this.segments; ++i) {
				// Each frame turns by speed times 10 degrees for six segments.
				this.angles[i] += this.speed * (360 / this.segments / 6) * this.dir;
				if (this.angles[i] >= 360) {
					this.angles[i] = 0;
				}

				if (this.angles[i] < 0) {
					this.angles[i] += 360;
				}
			}

			++this.turnFrames;
			// A turn ends after exactly one slot spacing, 3 frames at speed 2 or 6 at speed 1,
			// then moves selectedIndex and focusSlot one step together so the focused slot keeps showing
			// the selected item.
			if (this.turnFrames >= 6 / this.speed) {
				if (this.dir == 1) {
					--this.selectedIndex;
					if (this.selectedIndex < 0) {
						this.selectedIndex = this.itemCount - 1;
					}

					--this.focusSlot;
					if (this.focusSlot < 0) {
						this.focusSlot = this.segments - 1;
					}
				}

				if (this.dir == -1) {
					++this.selectedIndex;
					if (this.selectedIndex > this.itemCount - 1) {
						this.selectedIndex = 0;
					}

					++this.focusSlot;
					if (this.focusSlot > this.segments - 1) {
						this.focusSlot = 0;
					}
				}

				this.dir = 0;
				this.turnFrames = 0;
			}
		}

		// Vertical counterpart of the overscroll pull-back.
		if (Math.abs(this.dstY - this.cy) < 15 && this.cy < 0) {
			this.dstY = 0;
		}

		if (Math.abs(this.dstY - this.cy) < 10 && this.cy > this.maxScrollYGain) {
			this.dstY = this.maxScrollYGain;
		}

	}

	/**
	 * Gives other classes in the package a way to trigger activateSelected.
	 */
	static void activate(ItemListMenu menu) {
		menu.activateSelected();
	}

	/**
	 * After this, cinitclone must run again before the ring or the command icons can be drawn.
	 */
	public static void clears() {
		subIcon = null;
		focusIcon = null;
		commandIcon = null;
		subMenuItem = null;
		pendingAction = null;
		itemIcons = null;
	}
}

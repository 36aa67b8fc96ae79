/*
 * Shows a modal grid of area cells drawn over the scene it was opened from, with a caption naming
 * the selected index and soft commands to close or enter. open() records the parent and resets the
 * selection to 0; update() and paint() hand off to that parent first, so open() must run before
 * either. The caller fills cells with icon indices, and paintGrid draws only the rows near the
 * scroll offset held in ScrollViewport.displayX. One shared instance is created lazily and dropped
 * by clears().
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

public final class AreaSelectScreen extends BaseScene {

	BaseScene parent;

	public int[] cells;

	int cols = 5;

	int cellSize;

	private static AreaSelectScreen instance;

	static {
		Static.regClass(41);
		cinitclone();
	}

	public void open(final BaseScene s) {
		super.enter();
		parent = s;
		selected = 0;
	}

	public AreaSelectScreen() {
		this.cmdRight = new MenuItem("\u0110\u00f3ng", new CloseAreaSelectAction(this));
		this.cmdMid = new MenuItem("Ch\u1ecdn", new AreaEnterAction(this));
		// Cell size follows the global scale (20 px per step), except narrow screens under 176 px
		// wide, which use a fixed 15 px.
		this.cellSize = 20 * scale;
		if (GameScreen.screenWidth < 176) {
			this.cellSize = 15;
		}
	}

	public static AreaSelectScreen getInstance() {
		if (AreaSelectScreen.instance == null) {
			AreaSelectScreen.instance = new AreaSelectScreen();
		}
		return AreaSelectScreen.instance;
	}

	public void setSelected(final int index, final boolean confirm) {
		// Confirming an index that is already selected runs the middle "Chọn" command before the
		// base class stores the selection, so a second confirm on the same cell enters it.
		if (confirm && this.selected == index && this.cmdMid != null) {
			this.cmdMid.action.perform();
		}
		super.setSelected(index, confirm);
	}

	public void handleInput() {
		super.handleInput();
	}

	public void update() {
		parent.update();
	}

	public void paint(final Graphics graphics) {
		graphics.translate(0, 0);
		graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		this.parent.paint(graphics);
		// The box is cols cells plus 10 px wide and 7 cells tall, centered on the screen.
		CardRenderer.drawBox(graphics, GameScreen.centerX - (this.cols * cellSize + 10) / 2, GameScreen.centerY - 7 * cellSize / 2, this.cols * cellSize + 10, 7 * cellSize);
		GameScreen.titleFont.drawString(graphics, "Khu v\u1ef1c " + this.selected, GameScreen.centerX, GameScreen.centerY + 7 * cellSize / 2 - 20, 2);
		this.paintGrid(graphics);
		super.paint(graphics);
	}

	private void paintGrid(final Graphics graphics) {
		graphics.translate(GameScreen.centerX - (this.cols * cellSize + 10) / 2 + 4, GameScreen.centerY - 7 * cellSize / 2 + 4);
		// The clip leaves 3 px at the top and 32 px at the bottom of the box, so the caption is
		// not covered by scrolled icons.
		graphics.setClip(0, 3, this.cols * cellSize + 2, 7 * cellSize - 32);
		graphics.translate(1, -ScrollViewport.displayX);
		if (!this.paused) {
			ListPanel.drawFrame(graphics, this.selected % this.cols * this.cellSize, this.selected / this.cols * this.cellSize, this.cellSize, this.cellSize);
		}
		final int first = ScrollViewport.displayX / this.cellSize * this.cols;
		// Because 7 * cellSize / cellSize is 7, the range spans 8 rows: with cols 5, cellSize 20
		// and displayX 45, first = 2 * 5 = 10 and last = 10 + 35 + 5 = 50, then capped at
		// cells.length.
		int last = first + 7 * this.cellSize / this.cellSize * this.cols + this.cols;
		if (last > this.cells.length) {
			last = this.cells.length;
		}
		for (int i = first; i < last; ++i) {
			RoomListScreen.statIcons.draw(this.cells[i], i % this.cols * this.cellSize + this.cellSize / 2, i / this.cols * this.cellSize + this.cellSize / 2, 0, 3, graphics);
		}
	}

	public static void cinitclone() {
	}

	public static void clears() {
		instance = null;
	}

}

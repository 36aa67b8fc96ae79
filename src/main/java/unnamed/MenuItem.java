package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Soft-key command or menu entry: a label and the action it runs.
 * Subclasses draw their own cell in paint() and show their hints in update().
 */
public class MenuItem {
	public String label;
	public Action action;

	public MenuItem(final String label, final Action action) {
		this.label = label;
		this.action = action;
	}

	public void paint(final Graphics g, final int x, final int y) {
	}

	public void update() {
	}
}

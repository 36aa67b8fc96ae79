package unnamed;

/**
 * An item in a list the server sends (id, name, count), or a line of text
 * that scrolls sideways when it is wider than the place it is drawn in.
 */
public final class Item {
	public short id;
	public String name;
	public short count;
	public int width;
	public int scrollX = -20;

	public Item() {
	}

	public Item(final String name, final int width) {
		this.name = name;
		this.width = width;
	}

	/** Moves the text one pixel on; past its end it starts over after a pause. */
	public final void updateScroll(final int visibleWidth) {
		if (++this.scrollX > this.width - visibleWidth) {
			this.scrollX = -20;
		}
	}
}

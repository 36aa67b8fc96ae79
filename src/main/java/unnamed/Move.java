package unnamed;

/**
 * A point on the screen or the map, with a third value that its user gives
 * a meaning (anchor, step, id of what stands there, ...).
 */
public final class Move {
	public int x;
	public int y;
	public int z;

	public Move() {
	}

	public Move(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	public Move(final int x, final int y, final int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}

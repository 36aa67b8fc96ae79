/*
 * A farm pen animal that idles at random points near FarmScreen's grid edge. Once the static index
 * is not -1, prepareMove arms it, pickTarget sends it to slotA, and stop calls sellOneItem with
 * that index and its own layer. The statics are shared by every animal and are reset by
 * cinitclone.
 */
package unnamed;

public final class PenAnimal extends MovingUnit {
	public static Move slotA;
	public static Move slotB;
	public static byte count;
	public static byte speed2;
	public static short index;

	static {
		Static.regClass(43);
		cinitclone();
	}

	public static void cinitclone() {
		count = 0;
		speed2 = 5;
		index = -1;
	}

	public PenAnimal() {
	}

	public PenAnimal(final int layer, final byte typeId) {
		super(layer, typeId);
		++count;
	}

	public void onTick() {
		// Positions step by 4: x = gridEdge.x + 48 + 4 × randomInt((seedOffsetY - 2) × 6), y =
		// gridEdge.y + 24 + 4 × randomInt(12).
		this.setPosition(FarmScreen.gridEdge.x + 48 + (MathUtil.randomInt((FarmScreen.seedOffsetY - 2) * 6) << 2), FarmScreen.gridEdge.y + 24 + (MathUtil.randomInt(12) << 2));
	}

	public void pickTarget() {
		this.target = new Move();
		if (!this.active) {
			this.target = new Move(FarmScreen.gridEdge.x + 12 + (MathUtil.randomInt(FarmScreen.seedOffsetY * 6) << 2), FarmScreen.gridEdge.y + 12 + (MathUtil.randomInt(18) << 2));
			return;
		}
		this.target = PenAnimal.slotA;

	}

	public void prepareMove() {
		if (!this.finished || this.active) {
			return;
		}
		if (index != -1) {
			this.active = true;
		}
	}

	public void stop() {
		super.stop();
		// Arrival counts within 20 horizontally and 15 vertically of slotA; an animal stopping
		// farther away stays active and tries again.
		if (this.active && MathUtil.absValue(PenAnimal.slotA.x - this.mapX) < 20 && MathUtil.absValue(PenAnimal.slotA.y - this.mapY) < 15) {
			this.active = false;
			this.finished = false;
			FarmScreen farm = FarmScreen.getInstance();
			farm.sellOneItem(PenAnimal.index, this.layer);
		}

		// The wait grows with type: typeId 50 waits 100, and 52 waits 200.
		this.delayTicks = 100 + 50 * (this.typeId - 50);
	}

	public static void clears() {
		slotA = null;
		slotB = null;
		count = 0;
		speed2 = 0;
		index = 0;
	}
}

/*
 * A unit that repositions itself on each tick: when leaderId equals its own layer it jumps to a
 * random point in a band that starts past the farm's seed offset; otherwise it takes a picked
 * target and falls back to such a random point when its spot is blocked. count tallies constructed
 * instances, and clears resets it along with cachedPoint.
 */
package unnamed;

public final class SeatSprite extends TargetedUnit {
	public static int count;
	public static Move cachedPoint;

	static {
		Static.regClass(33);
		cinitclone();
	}

	public static void cinitclone() {
		count = 0;
	}

	public SeatSprite(int layer, byte typeId) {
		super(layer, typeId);
		this.leaderId = 0;
		this.kind = 0;
		++count;
	}

	public final void onTick() {
		this.target = new Move();
		if (this.leaderId == this.layer) {
			Move move = this.target;
			// x starts at (seedOffsetY + 3) * 24, which is 120 for an offset of 2, plus a random
			// spread; y is 72 plus four times randomInt(24).
			int x = (FarmScreen.seedOffsetY + 3) * 24 + randomOffset();
			this.mapX = this.targetX = move.x = x;
			move = this.target;
			int y = 72 + (MathUtil.randomInt(24) << 2);
			this.mapY = this.targetY = move.y = y;
		} else {
			this.pickTarget();
			// The blocked check uses mapX and mapY as they stand after pickTarget, before they are
			// overwritten from the target.
			if (World.isBlockedAt(this.mapX, this.mapY)) {
				this.target = new Move((FarmScreen.seedOffsetY + 3) * 24 + randomOffset(), 72 + (MathUtil.randomInt(24) << 2));
			}

			this.mapX = this.targetX = this.target.x;
			this.mapY = this.targetY = this.target.y;
		}
	}

	private static int randomOffset() {
		// A map width of 20 with offsets 2 and 3 passes (20 - 2 - 3 - 5) * 6 = 60 to randomInt,
		// and the result is scaled by 4.
		return MathUtil.randomInt((World.mapWidth - FarmScreen.seedOffsetX - FarmScreen.seedOffsetY - 5) * 6) << 2;
	}

	public final void moveTo(Move position) {
		// Does not move the unit; it only sets a target 48 left of and above position, plus the
		// same random spread used when spawning.
		this.target = new Move(position.x - 48 + randomOffset(), position.y - 48 + (MathUtil.randomInt(24) << 2));
	}

	public final void spawnTarget() {
		super.spawnTarget();
	}

	public static void clears() {
		count = 0;
		cachedPoint = null;
	}
}

/*
 * Drives a farm actor that places itself and picks targets on a 24-pixel grid anchored at
 * FarmScreen.gridOrigin. onTick and spawnTarget pick random cells, moveTo scatters around a point,
 * and tryMove sets velocity from state and World.isBlockedAt.
 */
package unnamed;

public final class WalkerUnit extends TargetedUnit {
	public static int limit;
	static { Static.regClass(55); cinitclone();}
	public static void cinitclone(){
		limit = 5;
	}
	public WalkerUnit(int layer, byte typeId) {
		super(layer, typeId);
		leaderId = 0;
		kind = 1;
		type = 7;
	}

	/**
	 * Sets target, targetX/mapX and targetY/mapY to one random cell, so the unit jumps there. Its
	 * x is origin.x + randomInt(seedOffsetX - 1) * 24.
	 */
	public final void onTick() {
		Move move = new Move();
		target = move;
		int l = FarmScreen.gridOrigin.x + MathUtil.randomInt(FarmScreen.seedOffsetX - 1) * 24;
		move.x = l;
		targetX = l;
		mapX = l;
		move = target;
		l = FarmScreen.gridOrigin.y + 12 + MathUtil.randomInt(3) * 24;
		move.y = l;
		targetY = l;
		mapY = l;
	}

	/**
	 * Uses the same rows as onTick, but x is shifted 30 pixels and drawn from seedOffsetX - 2
	 * columns, and only target changes.
	 */
	public final void spawnTarget() {
		target = new Move(FarmScreen.gridOrigin.x + 30 + MathUtil.randomInt(FarmScreen.seedOffsetX - 2) * 24, FarmScreen.gridOrigin.y + 12 + MathUtil.randomInt(3) * 24);
	}

	public final void moveTo(Move move) {
		target = new Move(move.x - 10 + MathUtil.randomInt(20), move.y - 10 + MathUtil.randomInt(20));
	}

	/**
	 * Any state other than 0 or 1 stops the unit and returns true. Otherwise state becomes 1; if
	 * isBlockedAt holds at the target plus (i, j), each nonzero axis gets a signed maxSpeed and
	 * false is returned.
	 */
	public final boolean tryMove(int i, int j) {
		if (state == -1) {
			velX = 0;
			velY = 0;
			return true;
		}
		if (state != 0 && state != 1) {
			velX = 0;
			velY = 0;
			return true;
		}
		state = 1;
		if (World.isBlockedAt(targetX + i, targetY + j)) {
			if (i != 0)
				if (i > 0)
					velX = maxSpeed;
				else
					velX = -maxSpeed;
			if (j != 0)
				if (j > 0)
					velY = maxSpeed;
				else
					velY = -maxSpeed;
			return false;
		} else {
			velX = 0;
			velY = 0;
			return true;
		}
	}

	/**
	 * Returns the random entry only if isBlockedAt holds at its position and frameIndex is 0,
	 * otherwise null with no retry.
	 */
	public final ActorSprite pickFeed() {
		ActorSprite card = (ActorSprite) FarmScreen.feedLists[kind]
				.elementAt(MathUtil.randomInt(FarmScreen.feedLists[kind]
						.size()));
		if (World.isBlockedAt(card.mapX, card.mapY)
				&& card.frameIndex == 0)
			return card;
		else
			return null;
	}
	public static void clears(){
		limit = 0;
	}
}

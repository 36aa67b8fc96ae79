/*
 * A short-lived animation actor that advances one sprite frame per update and removes itself once
 * the frames run out or its sprite set is missing. state2 names the World list that owns it (0
 * actors, 1 sprites, 2 particles, 3 top effects), and only in state 0 does its drawn position
 * follow the unit found by spriteId, offset by x and y.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimatedEffect extends Actor {
	public short frameId;
	public short x;
	public short y = 0;
	public int spriteId;
	public byte state2;
	private byte frameIndex;

	public AnimatedEffect() {
		this.x = 0;
		this.type = 6;
		this.frameIndex = 0;
	}

	public final void update() {
		try {
			SpriteSet spriteSet;
			if ((spriteSet = ItemTable.getSpriteSet(this.frameId)) != null) {
				++this.frameIndex;
				// The frame count is the palette length: with 4 entries, frames 1 to 3 are kept
				// and reaching 4 removes the effect, so frame 0 is drawn only before the first
				// update.
				if (this.frameIndex >= spriteSet.palette.length) {
					this.removeFromList();
				}
			} else {
				this.removeFromList();
			}
		} catch (Exception e) {
			System.out.println("aaaaaaa");
		}

	}

	public final void paint(Graphics graphics) {
		try {
			SpriteSet spriteSet;
			if ((spriteSet = ItemTable.getSpriteSet(this.frameId)) != null) {
				if (this.state2 == 0) {
					Entity entity;
					// When the followed unit is gone, the effect removes itself instead of drawing
					// at its last position.
					if ((entity = World.findUnit(this.spriteId)) == null) {
						this.removeFromList();
						return;
					}

					this.mapX = entity.mapX + this.x;
					this.mapY = entity.mapY + this.y;
				}

				int baseX = this.mapX;
				int baseY = this.mapY;
				byte frame = this.frameIndex;
				spriteSet.draw(graphics, frame, baseX, baseY);
			}
		} catch (Exception e) {
		}

	}

	private void removeFromList() {
		switch (this.state2) {
		case 0:
			World.actors.removeElement(this);
			return;
		case 1:
			World.sprites.removeElement(this);
			return;
		case 2:
			World.particleList.removeElement(this);
			return;
		case 3:
			World.topEffects.removeElement(this);
		default:
			break;
		}

	}
}

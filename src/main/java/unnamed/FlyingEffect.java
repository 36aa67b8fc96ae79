/*
 * An actor of type 5 that draws an item over a spot image and moves it according to its state.
 * States 0 and 1 ease toward the target, and state 1 removes itself on arrival. State 3 counts up
 * and then removes itself, state 4 settles timer back to zero, and state 2 stays idle. timer is a
 * vertical offset that is subtracted from the drawn y.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FlyingEffect extends Entity {
	public short itemId;
	byte state;
	public byte kind;
	public int amount;
	short timer;
	byte velocity;
	public int targetX;
	public int targetY;
	public int targetId;
	private byte bobPhase;

	public FlyingEffect() {
		type = 5;
	}

	public FlyingEffect(byte kind, short itemId, int amount) {
		this.amount = amount;
		type = 5;
		this.kind = kind;
		this.itemId = itemId;
	}

	public final void update() {
		switch (state) {
		case 4: {
			// timer drops by a growing step, 0, 1, 2 and so on, until it reaches 0 or less; then
			// the effect rests in state 2.
			if (timer > 0) {
				timer -= velocity;
				velocity++;
				return;
			} else {
				timer = 0;
				state = 2;
			}
			break;
		}
		case 3: {
			timer = (short) (timer + 3);
			if (timer > 50) {
				World.removeFromActors(this);
				return;
			}
			break;
		}
		case 0:
		case 1: {
			// Each frame covers a quarter of the remaining distance, so a target 100 units away is
			// 25 units closer after one frame.
			mapX = (short) (mapX + ((short) (targetX - mapX >> 2)));
			mapY = (short) (mapY + ((short) (targetY - mapY >> 2)));
			if (velocity >= -6) {
				timer = (short) (timer + (velocity));
				velocity--;
			}
			// Snaps to the target once either axis is within 4 and timer is at most 1.
			if ((MathUtil.absValue(mapX - targetX) >= 4 && MathUtil
					.absValue(mapY - targetY) >= 4) || timer > 1) {
				break;
			}
			mapX = (short) (targetX);
			mapY = (short) (targetY);
			timer = 0;
			velocity = 0;
			if (state == 1) {
				World.removeFromActors(this);
			}
			state = 2;
			return;
		}
		default:
			break;
		}
	}

	public final void paint(Graphics gc) {
		// 0x21 is Graphics.HCENTER | Graphics.BOTTOM, which anchors at the bottom centre.
		gc.drawImage(World.spotImage, mapX, (mapY + 1), 0x21);
		if (kind == 0) {
			ItemTable.getFrame(itemId).draw(gc, mapX, (mapY + ((bobPhase / 20) ) - timer),
					0, 0x21);
		} else {
			ItemTable.drawItem(gc, (itemId), mapX, (mapY + ((bobPhase / 20)) - timer),
					0x21);
		}
		// bobPhase cycles from 0 down to -20, and dividing by 20 shifts the drawn y by 0 or -1.
		bobPhase -=2;
		if(bobPhase < -20) bobPhase = 0;
	}
}

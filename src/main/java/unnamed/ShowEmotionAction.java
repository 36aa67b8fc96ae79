/*
 * Sets the city emotion: index 0 always uses emotion 4, any other index uses values[index], so
 * values[0] is never read.
 */
package unnamed;

public final class ShowEmotionAction implements Action {
	private final int index;
	private final byte[] values;

	ShowEmotionAction(int index, byte[] values) {
		this.index = index;
		this.values = values;
	}

	public final void perform() {
		if (this.index == 0) {
			CityScreen.setEmotion(4);
		} else {
			CityScreen.setEmotion((int) this.values[this.index]);
		}

	}
}

/*
 * Passes the chosen Buff to the static FarmScreen.plantSeed with a second argument of 1.
 */
package unnamed;

public final class DropFeedAction implements Action {
	private FarmScreen screen;
	private final Buff item;

	DropFeedAction(FarmScreen farmScreen, Buff farmItem) {
		screen = farmScreen;
		item = farmItem;
	}

	public final void perform() {
		FarmScreen.plantSeed(item, 1);
	}
}

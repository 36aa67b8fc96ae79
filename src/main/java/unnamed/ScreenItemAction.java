package unnamed;

public final class ScreenItemAction implements Action {
	private FarmScreen screen;
	private final Buff item;

	ScreenItemAction(FarmScreen farmScreen, Buff farmItem) {
		screen = farmScreen;
		item = farmItem;
	}

	public final void perform() {
		FarmScreen.plantSeed(item, 1);
	}
}

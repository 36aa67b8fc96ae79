package unnamed;

public final class RefreshAction2 implements Action {
	RefreshAction2() {
	}

	public final void perform() {
		BattleScreen.openFriendMenu();
	}
}

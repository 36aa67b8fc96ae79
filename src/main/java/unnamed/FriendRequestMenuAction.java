/*
 * Holds no state; opens the friend menu through BattleScreen.openFriendMenu.
 */
package unnamed;

public final class FriendRequestMenuAction implements Action {
	FriendRequestMenuAction() {
	}

	public final void perform() {
		BattleScreen.openFriendMenu();
	}
}

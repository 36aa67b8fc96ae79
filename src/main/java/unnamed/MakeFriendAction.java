/*
 * Sends a friend request for CityScreen's currently selected player when performed.
 */
package unnamed;

public final class MakeFriendAction implements Action {

	MakeFriendAction() {
	}

	public final void perform() {
		CityScreen.requestFriend(CityScreen.selectedPlayer);
	}
}

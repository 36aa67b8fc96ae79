package unnamed;

// "Kết bạn" entry for one player at the table: asks that player to be friends.
public final class AddFriendAction implements Action {
	private Unit player;

	AddFriendAction(Unit player) {
		this.player = player;
	}

	public final void perform() {
		CityScreen.requestFriend(this.player);
	}
}

package unnamed;

// "Kết bạn" entry for one player at the table: asks that player to be friends.
public final class KickAction implements Action {
	private Unit player;

	KickAction(Unit player) {
		this.player = player;
	}

	public final void perform() {
		CityScreen.requestFriend(this.player);
	}
}

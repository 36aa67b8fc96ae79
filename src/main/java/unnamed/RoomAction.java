package unnamed;

public final class RoomAction implements Action {
	private final Unit room;

	RoomAction(Unit net) {
		room = net;
	}

	public final void perform() {
		Dialog.getInstance().kickPlayer(
				BattleScreen.roomId, BattleScreen.roomSeed, room.layer
		);
	}
}

package unnamed;

public final class RoomAction implements Action {
	private final Unit room;

	RoomAction(Unit net) {
		room = net;
	}

	public final void perform() {
		RequestWriter.getInstance().kickPlayer(
				BattleScreen.roomId, BattleScreen.roomSeed, room.layer
		);
	}
}

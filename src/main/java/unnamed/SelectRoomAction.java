package unnamed;

// "Chọn" in the room list: joins the selected room.
public final class SelectRoomAction implements Action {
	private RoomListScreen owner;

	SelectRoomAction(RoomListScreen owner) {
		this.owner = owner;
	}

	public final void perform() {
		this.owner.joinRoom();
	}
}

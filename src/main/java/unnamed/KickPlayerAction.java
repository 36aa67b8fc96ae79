/*
 * Asks the Dialog singleton to kick the given player's layer from the current room.
 */
package unnamed;

public final class KickPlayerAction implements Action {
	private final Unit player;

	KickPlayerAction(Unit player) {
		this.player = player;
	}

	public final void perform() {
		Dialog.getInstance().kickPlayer(
				BattleScreen.roomId, BattleScreen.roomSeed, player.layer
		);
	}
}

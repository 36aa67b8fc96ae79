/*
 * Sends the current battle room id and seed with the value 2 + index, so index 0 sends 2.
 */
package unnamed;

public final class SelectIndexAction implements Action {
	
	private final int index;

	SelectIndexAction(final int index) {
		this.index = index;
	}
	
	public final void perform() {
		NetworkSender2.getInstance().sendByteByteInt(BattleScreen.roomId, BattleScreen.roomSeed, 2 + this.index);
	}
}

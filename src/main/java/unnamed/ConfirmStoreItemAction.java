/*
 * Asks in a confirm dialog whether to put the item in the chest, and on yes runs StoreItemAction
 * with the held reference.
 */
package unnamed;

import main.GameMidlet;
import main.GameScreen;

public final class ConfirmStoreItemAction implements Action {
	private final int playerId;
	private final EffectRef ref;
	private final ItemDef2 item;

	ConfirmStoreItemAction(int playerId, ItemDef2 item, EffectRef ref) {
		this.playerId = playerId;
		this.item = item;
		this.ref = ref;
	}

	public final void perform() {
		// The dialog appears only when playerId is the local player's layer and isFixedCategory
		// rejects the category; otherwise nothing happens.
		if (this.playerId == GameMidlet.player.layer && !ItemTable.isFixedCategory(item.category)) {
			GameScreen.showConfirmDialog("B\u1ecf v\u00e0o r\u01b0\u01a1ng ?", new StoreItemAction(this.ref));
		}

	}
}

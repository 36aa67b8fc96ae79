package unnamed;

import main.GameMidlet;
import main.GameScreen;

public final class ConfirmStoreItemAction implements Action {
	private final int playerId;
	private final EffectRef product;
	private final ItemDef2 stall;

	ConfirmStoreItemAction(int playerId, ItemDef2 stall, EffectRef product) {
		this.playerId = playerId;
		this.stall = stall;
		this.product = product;
	}

	public final void perform() {
		if (this.playerId == GameMidlet.player.layer && !ItemTable.isFixedCategory(stall.category)) {
			GameScreen.showConfirmDialog("B\u1ecf v\u00e0o r\u01b0\u01a1ng ?", new StoreItemAction(this.product));
		}

	}
}

package unnamed;

import main.GameScreen;

/* Buys a shop item for oneself, paid in xu (currency 1). */
public final class PurchaseAction implements Action {
	private final ItemDef2 item;

	PurchaseAction(ItemDef2 item) {
		this.item = item;
	}

	public final void perform() {
		PacketSender2.getInstance().sendOp24(this.item.id, 1);
		GameScreen.showPvipSite();
	}
}

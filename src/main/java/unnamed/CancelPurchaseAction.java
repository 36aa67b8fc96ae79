package unnamed;

import main.GameScreen;

/* Buys a shop item for oneself, paid in lượng (currency 2). */
public final class CancelPurchaseAction implements Action {
	private final ItemDef2 item;

	CancelPurchaseAction(ItemDef2 item) {
		this.item = item;
	}

	public final void perform() {
		PacketSender2.getInstance().sendOp24(this.item.id, 2);
		GameScreen.showPvipSite();
	}
}

package unnamed;

/**
 * Menu action that asks FarmScreen to confirm selling every unit of the product's item id.
 */
public final class SellAction implements Action {

  private FarmScreen shop;
  private final Buff product;

  SellAction(FarmScreen shop, Buff product) {
    this.shop = shop;
    this.product = product;
  }

  public final void perform() {
    FarmScreen.confirmSellAll(product.itemId);
  }
}

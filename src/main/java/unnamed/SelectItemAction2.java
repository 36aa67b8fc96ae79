/*
 * Reads the owner's selected index and uses the item stored at that position by its id.
 */
package unnamed;

public final class SelectItemAction2 implements Action {
   private ShopMenu owner;

   SelectItemAction2(ShopMenu owner) {
      this.owner = owner;
   }

   public final void perform() {
      int selected = ShopMenu.getSelected(this.owner);
      ShopMenu.useItem(((ItemDef2)this.owner.items.elementAt(selected)).id);
   }
}

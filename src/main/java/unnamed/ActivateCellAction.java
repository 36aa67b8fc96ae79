/*
 * Action that, when executed, passes its ShopGridScreen to ShopGridScreen.activateSelected.
 */
package unnamed;

public final class ActivateCellAction implements Action {
    private ShopGridScreen list;

    ActivateCellAction(ShopGridScreen list) {
        this.list = list;
    }

    public final void perform() {
        ShopGridScreen.activateSelected(list);
    }
}

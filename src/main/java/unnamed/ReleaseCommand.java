/*
 * Action that, when executed, passes its ShopGridScreen to ShopGridScreen.activateSelected.
 */
package unnamed;

public final class ReleaseCommand implements Action {
    private ShopGridScreen list;

    ReleaseCommand(ShopGridScreen list) {
        this.list = list;
    }

    public final void perform() {
        ShopGridScreen.activateSelected(list);
    }
}

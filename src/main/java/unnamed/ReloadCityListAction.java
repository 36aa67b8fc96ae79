/*
 * Reloads the data of the ScrollListScreen singleton, the city list that Session opens.
 */
package unnamed;

public final class ReloadCityListAction implements Action {
    ReloadCityListAction() {}

    public final void perform() {
        ScrollListScreen.getInstance().loadData();
    }
}

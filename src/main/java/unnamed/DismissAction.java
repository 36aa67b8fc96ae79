/*
 * An Action whose perform switches to the visit list through HouseEditor's static method.
 */
package unnamed;

public final class DismissAction
    implements Action
{

    DismissAction(HouseEditor screen)
    {
        this.screen = screen;
    }

    public final void perform()
    {
        HouseEditor.showVisitList();
    }

    private HouseEditor screen;
}

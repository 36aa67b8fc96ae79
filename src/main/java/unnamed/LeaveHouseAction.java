/*
 * Leaving the house only calls HouseEditor.refreshMap; the command keeps no state.
 */
package unnamed;

public final class LeaveHouseAction
    implements Action
{

    LeaveHouseAction()
    {
    }

    public final void perform()
    {
        HouseEditor.refreshMap();
    }
}

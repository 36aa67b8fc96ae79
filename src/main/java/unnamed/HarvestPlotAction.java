/*
 * Action that asks the server to collect the item on one plot index of the current farm.
 */
package unnamed;

public final class HarvestPlotAction
    implements Action
{

    HarvestPlotAction(int index)
    {
        plotIndex = index;
    }

    public final void perform()
    {
        PacketSender.getInstance().sendCollectItem(FarmScreen.farmId, plotIndex);
    }

    private final int plotIndex;
}

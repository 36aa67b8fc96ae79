package unnamed;

public final class SelectItemAction3
    implements Action
{

    SelectItemAction3(int id)
    {
        itemId = id;
    }

    public final void perform()
    {
        PacketSender.getInstance().sendCollectItem(FarmScreen.farmId, itemId);
    }

    private final int itemId;
}

package unnamed;

public final class ResumeGameAction
    implements Action
{

    ResumeGameAction()
    {
    }

    public final void perform()
    {
        HouseEditor.refreshMap();
    }
}

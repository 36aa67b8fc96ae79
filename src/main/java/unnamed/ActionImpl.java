/*
 * Action whose perform does nothing; FishingScene passes one to the result panel.
 */
package unnamed;

public final class ActionImpl implements Action
{

    ActionImpl()
    {
    }

    public final void perform()
    {
    }
}

package unnamed;

import main.GameMidlet;

public final class UpdateCommand implements Action
{
	UpdateCommand()
	{
	}

	/**
	 * Opens the update check page for the current version.
	 */
	public final void perform()
	{
		GameMidlet.openUrl("http://update.example?info=checkupdate&game="+8+"&version=1.8.3&provider="+GameMidlet.provider);
	}
}

package unnamed;

import main.GameScreen;

/**
 * Menu handler for clearing the item table cache.
 */
public final class ClearCacheCommand implements Action
{
	ClearCacheCommand()
	{
	}

	/**
	 * Shows a notice and clears the item table cache.
	 */
	public final void perform()
	{
		GameScreen.showMessage("Đã Xóa bộ nhớ tạm");
		ItemTable.clearCache();
	}
}

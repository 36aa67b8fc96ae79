package unnamed;

/**
 * A dialog shown over the current scene as GameScreen.activeDialog, with soft-key commands.
 */
public class BaseDialog extends SoftKeyScreen {
	public String result;

	public void update() {
		handleInput();
	}
}

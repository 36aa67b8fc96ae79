/*
 * Action that passes its stored URL to GameMidlet.openUrl when run.
 */
package unnamed;

import main.GameMidlet;

public final class OpenUrlAction2 implements Action {

	private final String url;

	OpenUrlAction2(String url) {
		this.url = url;
	}

	public final void perform() {
		GameMidlet.openUrl(this.url);
	}
}

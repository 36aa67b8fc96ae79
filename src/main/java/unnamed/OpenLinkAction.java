/*
 * Keeps the URL given at construction and asks GameMidlet to open it when performed.
 */
package unnamed;

import main.GameMidlet;

public final class OpenLinkAction implements Action {

    private final String target;

    OpenLinkAction(final String url) {
        this.target = url;
    }

    public final void perform() {
        GameMidlet.openUrl(this.target);
    }
}

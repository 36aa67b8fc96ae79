/*
 * Action that opens the FAQ page, passing GameMidlet.provider as the provider query parameter.
 */
package unnamed;

import main.GameMidlet;

public final class OpenFaqAction implements Action {
    OpenFaqAction() {
    }

    public final void perform() {
        GameMidlet.openUrl("http://wap.portal.example/faqs.php?provider=" + GameMidlet.provider);
    }
}

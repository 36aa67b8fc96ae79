/*
 * Asks GameMidlet to open the fixed terms page address when performed.
 */
package unnamed;

import main.GameMidlet;

public final class OpenTermsAction implements Action {

    OpenTermsAction() {}

    public final void perform() {
        GameMidlet.openUrl("http://gameportal.example/dieukhoan.htm");
    }
}

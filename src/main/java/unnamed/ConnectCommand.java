/*
 * Shows an alert and connects when offline, or opens a page when online; in both cases it then
 * sends a kind-4 text request carrying the stored target.
 */
package unnamed;

import main.GameScreen;

public final class ConnectCommand
    implements Action {
    private final String target;

    ConnectCommand(String target) {
        this.target = target;
        ;
    }

    public final void perform() {
        if (!ConnectionManager.getInstance().connected) {
            GameScreen.showAlert("game.example");
            GameScreen.connectServer();
        } else {
            GameScreen.showPvipSite();
        }

        Dialog.getInstance().sendTextRequest((byte) 4, target);
    }
}

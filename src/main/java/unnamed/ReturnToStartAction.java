/*
 * Action that goes back to the start: it sets game state 8, drops the connection, re-enters the
 * session, clears scenes, stops the music and resets pending farm data.
 */
package unnamed;

import main.GameMidlet;
import main.GameScreen;

public final class ReturnToStartAction implements Action {

    ReturnToStartAction() {}

    public final void perform() {
        GameMidlet.gameState = 8;
        PacketHandler.getInstance().screen = null;
        ConnectionManager.getInstance().disconnect();
        Session.getInstance().enter();
        GameScreen.menuScene.active = false;
        GameScreen.sceneStack.removeAllElements();
        MidiPlayer.instance.stop();
        FarmCache.resetPending();
    }
}

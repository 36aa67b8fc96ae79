package unnamed;

import main.GameMidlet;
import main.GameScreen;

public final class ReturnToStartAction implements Action {

    ReturnToStartAction() {}

    public final void run() {
        GameMidlet.gameState = 8;
        PacketHandler.getInstance().screen = null;
        ConnectionManager.getInstance().disconnect();
        Session.getInstance().enter();
        GameScreen.menuScene.visible = false;
        GameScreen.sceneStack.removeAllElements();
        MidiPlayer.instance.stop();
        FarmCache.resetPending();
    }
}

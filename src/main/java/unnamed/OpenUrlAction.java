package unnamed;

import main.GameMidlet;

public final class OpenUrlAction implements Action {

    OpenUrlAction() {}

    public final void perform() {
        GameMidlet.openUrl("http://gameportal.example/dieukhoan.htm");
    }
}

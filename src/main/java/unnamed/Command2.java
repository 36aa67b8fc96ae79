package unnamed;

import main.GameMidlet;

public final class Command2 implements Action {

    private final String target;

    Command2(final String s) {
        this.target = s;
    }

    public final void perform() {
        GameMidlet.openUrl(this.target);
    }
}

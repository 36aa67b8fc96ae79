/*
 * Opens the city screen's private chat when performed.
 */
package unnamed;

public final class WhisperAction implements Action {
    private final CityScreen screen;

    WhisperAction(CityScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        this.screen.openPrivateChat();
    }
}

/*
 * When performed, shows a fixed notice on screen, sends the stored names plus the session's typed
 * text through the shared Dialog, then clears that text.
 */
package unnamed;

import main.GameScreen;

public final class SmsAction implements Action {

    private final String playerName;
    private final String worldName;
    private final String listener;

    SmsAction(String playerName, String worldName, String listener) {
        this.playerName = playerName;
        this.worldName = worldName;
        this.listener = listener;
    }

    public final void perform() {
        GameScreen.showMessage("Đã gửi thông tin đăng ký. Xin thoát game và chờ giây lát.");
        // Names join with no separator and only the typed text gets a space, so "ab", "cd" and "x"
        // send "abcd x".
        Dialog.getInstance().sendMessage(this.playerName + this.worldName + " " + Session.getInstance().inputText, this.listener);
        Session.getInstance().inputText = "";
    }
}

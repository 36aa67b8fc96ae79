package unnamed;

public final class ClearInputAction implements Action {

    ClearInputAction() {}

    public final void run() {
        NetworkSender.getInstance().sendChat(ChatScreen.inputField.getText());
        ChatScreen.inputField.setText("");
    }
}

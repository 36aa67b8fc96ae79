package unnamed;

public final class ClearInputAction implements Action {

    ClearInputAction() {}

    public final void perform() {
        NetworkSender.getInstance().sendChat(ChatScreen.inputField.getText());
        ChatScreen.inputField.setText("");
    }
}

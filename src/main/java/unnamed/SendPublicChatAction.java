/*
 * Sends the text of ChatScreen.inputField as public chat, then empties the field for the next
 * message.
 */
package unnamed;

public final class SendPublicChatAction implements Action {

    SendPublicChatAction() {}

    public final void perform() {
        NetworkSender.getInstance().sendChat(ChatScreen.inputField.getText());
        ChatScreen.inputField.setText("");
    }
}

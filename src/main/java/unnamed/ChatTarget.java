package unnamed;

/*
 * A scene that takes the text typed in ChatInputBar and sends it.
 */
public interface ChatTarget {
    void sendChat(String s);
}

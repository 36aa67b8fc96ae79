package unnamed;

/*
 * A scene that takes the text typed in ChatScreen2 and sends it.
 */
public interface Updatable {
    void sendChat(String s);
}

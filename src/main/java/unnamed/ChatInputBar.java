/*
 * A single chat bar: a soft-key screen with an input field across the bottom and close, send and
 * clear keys. Its static chatOpen flag opens only when a key fed through openChat leaves text in
 * the field, and closes whenever the field ends up empty or the text is sent or dropped.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ChatInputBar extends SoftKeyScreen
{
    public static ChatInputBar instance;

    public static void cinitclone()
    {
        chatOpen = false;
    }

    protected ChatInputBar()
    {
        cmdLeft = new MenuItem("Đóng", new ChatCloseAction(this));
        cmdMid = new MenuItem("Chat", new ChatSendAction(this));
        cmdRight = new MenuItem("Xóa", new ChatClearAction(this));
        inputField = new InputField();
        // Width and y are set before x is centred, since centring uses the width.
        layoutInput();
        inputField.x = (main.GameScreen.screenWidth - inputField.width) / 2;
        inputField.layout();
    }

    public final void layoutInput()
    {
        // Sits 5 pixels above the bottom soft-key margin and spans the screen width minus 10.
        inputField.y = main.GameScreen.screenHeight - BaseScene.margin - inputField.height - 5;
        inputField.width = main.GameScreen.screenWidth - 10;
    }

    /**
     * Keys reach the field only while chat is open, but an empty field closes chat either way.
     */
    public final void handleKey(int i)
    {
        if(chatOpen)
            inputField.keyPressed(i);
        if(inputField.getText().equals(""))
            chatOpen = false;
    }

    public static ChatInputBar getInstance()
    {
        if(instance == null)
        {
            instance = new ChatInputBar();
            return instance;
        } else
        {
            return instance;
        }
    }

    public final void openChat(int i, ChatTarget newTarget)
    {
    	// Ignored while an overlay scene is shown.
    	if(main.GameScreen.overlayScene!=null)
    		return;
        // The first key goes into the field; the target is set and chat opened only if that
        // produced text.
        inputField.keyPressed(i);
        if(!inputField.getText().equals(""))
        {
            target = newTarget;
            chatOpen = true;
        }
    }

    public final void handleInput()
    {
        // The field updates before the soft keys are handled.
        inputField.update();
        super.handleInput();
    }

    public final void paint(Graphics g)
    {
        super.paint(g);
        inputField.paint(g);
    }

    public static boolean chatOpen;
    public ChatTarget target;
    long lastTime;
    public InputField inputField;

    public static void clears()
    {
        instance = null;
        chatOpen = false;
    }
    
    static
    {
        Static.regClass(64);
        cinitclone();
    }
}

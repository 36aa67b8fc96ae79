/*
 * Singleton dialog that draws its lines in a panel near the bottom of the screen, 20 pixels apart,
 * with an OK item; getInstance creates it lazily, and clears drops it so the next call builds a
 * new one.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

public final class MessageDialog extends BaseDialog
{
    /** Lines of text to display in this dialog. */
    public Vector lines;

    static MessageDialog instance;

    static {
        Static.regClass(4);
        cinitclone();
    }

    public static MessageDialog getInstance() {
        if (instance == null) {
            instance = new MessageDialog();
        }
        return instance;
    }

    public MessageDialog() { cmdMid = new MenuItem("OK", new CloseMessageDialogAction()); }

    public final void paint(Graphics g)
    {
        ListPanel.drawPanel(g, 8, GameScreen.screenHeight - 117, GameScreen.screenWidth - 16, 94);
        int t = GameScreen.screenHeight - 110;
        // lines is not created in this class, so it must be set before the first paint.
        for (int i = 0; i < lines.size(); i++)
        {
            String s = (String)lines.elementAt(i);
            GameScreen.font.drawString(g, s, 40, t + 3, 0);
            t += 20;
        }

        super.paint(g);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}

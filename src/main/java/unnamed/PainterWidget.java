package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PainterWidget extends MenuItem
{

    PainterWidget(String text, Action action, Sprite paintAction)
    {
        super(text, action);
        this.paintAction = paintAction;
    }

    public final void paint(Graphics g, int x, int y)
    {
        paintAction.draw(g, x, y);
    }

    private final Sprite paintAction;
}

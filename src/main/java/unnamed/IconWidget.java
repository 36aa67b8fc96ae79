/*
 * A MenuItem that paints only FarmScreen's coin image, centred on the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IconWidget extends MenuItem
{

    IconWidget(String text, Action action)
    {
        super(text, action);
    }

    public final void paint(Graphics g, int x, int y)
    {
        g.drawImage(FarmScreen.coinImage, x, y, 3);
    }
}

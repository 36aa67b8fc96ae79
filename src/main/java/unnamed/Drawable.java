package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * Behaviour of an ActorSprite: moves it each frame and paints it.
 */
public abstract class Drawable
{
    public abstract void update();

    public abstract void paint(Graphics g);
}

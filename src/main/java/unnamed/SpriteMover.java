package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteMover extends Drawable
{

    SpriteMover(ActorSprite padSprite)
    {
        this.padSprite = padSprite;
    }

    public final void paint(Graphics g)
    {
        ListPanel.fillBox(((Entity) padSprite).mapX * SoftKeyScreen.scale, ((Entity) padSprite).mapY * SoftKeyScreen.scale, padSprite.maxHealth, padSprite.score, 5921542, g);
    }

    public final void update()
    {
        if(((Entity) padSprite).mapY < padSprite.timer)
        {
            ((Entity) padSprite).mapX += padSprite.health;
            ((Entity) padSprite).mapY += padSprite.frameIndex;
            padSprite.frameIndex++;
        } else
        {
            padSprite.health = 0;
            padSprite.frameIndex = 0;
        }
    }

    private final ActorSprite padSprite;
}

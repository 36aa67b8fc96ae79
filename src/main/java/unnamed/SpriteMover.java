/*
 * Draws and moves an ActorSprite as a filled box. paint places the box at the scaled map position,
 * passing maxHealth, score and a fixed colour to fillBox. On each update, health is added to mapX
 * and frameIndex to mapY, and frameIndex grows by one, so the vertical step speeds up.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteMover extends Drawable
{

    SpriteMover(ActorSprite sprite)
    {
        this.sprite = sprite;
    }

    public final void paint(Graphics g)
    {
        ListPanel.fillBox(sprite.mapX * SoftKeyScreen.scale, sprite.mapY * SoftKeyScreen.scale, sprite.maxHealth, sprite.score, 5921542, g);
    }

    public final void update()
    {
        if(sprite.mapY < sprite.timer)
        {
            sprite.mapX += sprite.health;
            sprite.mapY += sprite.frameIndex;
            sprite.frameIndex++;
        } else
        {
            // Once mapY reaches timer, both step values are zeroed and the sprite stops.
            sprite.health = 0;
            sprite.frameIndex = 0;
        }
    }

    private final ActorSprite sprite;
}

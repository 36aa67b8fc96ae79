/*
 * Map actor with position, health, score and lives; update and paint both delegate to behavior, so
 * behavior must be set before either is called.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ActorSprite extends Entity {
   public Drawable behavior;
   public int timer;
   public int health;
   public int maxHealth;
   public int score;
   public int lives = 0;
   public int frameIndex;
   public short kind;

   public ActorSprite() {
   }

   public ActorSprite(int x, int y) {
      this.mapX = x;
      this.mapY = y;
   }

   public final void update() {
      this.behavior.update();
   }

   public final void paint(Graphics g) {
      this.behavior.paint(g);
   }
}

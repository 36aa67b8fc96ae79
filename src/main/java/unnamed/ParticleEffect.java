/*
 * Simulates layered falling particles over the scrolled map. Positions are stored in tenths of a
 * pixel, and each particle's score picks a depth layer that sets its speed, size and horizontal
 * parallax against Camera.scrollX. Type 0 makes many thin falling streaks. Type 2 loads a shared
 * spark sheet for swaying sprites, and other types create none. update moves particles and
 * wrapParticle keeps them within a strip around the screen. recycle either respawns a particle or,
 * for looping effects, removes it and stops the effect once none are left.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

// Falling particle effect drawn over the map.
public final class ParticleEffect extends BaseEffect {
   private byte effectType = 0;
   private int particleCount = 0;
   private Vector particles = new Vector();
   private static SpriteSheet sparkSprite;
   private static SpriteSheet flameSprite;

   static {
      Static.regClass(73);
      cinitclone();
   }

   public final void stop() {
      super.stop();
   }

   /**
    * For effect 0, the count scales with screen area; a 240x320 screen gives 76800 / 1000 + 50 =
    * 126.
    */
   public ParticleEffect(byte effectType, boolean looping) {
      this.effectType = effectType;
      this.looping = looping;
      this.particleCount = 0;
      switch (effectType) {
         case 0:
            this.particleCount = GameScreen.screenWidth * GameScreen.screenHeight / 1000 + 50;
            break;
         case 1:
         default:
            this.particleCount = 0;
            break;
         case 2:
            // For the same 240x320 screen, 76800 / 2000 gives 38 sparks.
            this.particleCount = GameScreen.screenWidth * GameScreen.screenHeight / 2000;
            // The sheet is cached in a static field and loaded only for the first type-2 effect,
            // until clears drops it.
            if (sparkSprite == null) {
               ResourceArchive.load("/effect.av");
               sparkSprite = SpriteSheet.create("flD", 7 * SoftKeyScreen.scale, 4 * SoftKeyScreen.scale);
               ResourceArchive.close();
            }

            flameSprite = sparkSprite;

            for (int i = 0; i < this.particleCount; ++i) {
               ActorSprite spr = new ActorSprite((Camera.scrollX
                     - GameScreen.centerX
                     + MathUtil.randomMod(GameScreen.screenWidth << 1)) * 10,
                     (Camera.scrollY
                           + GameScreen.screenHeight
                           - MathUtil.randomMod(GameScreen.screenHeight << 1))
                           * 10);
               spr.maxHealth = 1;
               spr.score = 1 + MathUtil.randomInt(3);
               // timer is the sideways direction, turned into -1 or 1.
               spr.timer = MathUtil.randomInt(2);
               if (spr.timer == 0) {
                  spr.timer = -1;
               }

               this.particles.addElement(spr);
            }
            // Returns so that the general setup loop below never runs for sparks.
            return;
         case 3:
            this.particleCount = 0;
      }

      for (int i = 0; i < this.particleCount; ++i) {
         ActorSprite spr = new ActorSprite(
               (Camera.scrollX
                     - 20
                     + MathUtil.randomInt((GameScreen.screenWidth + 40) / 5) * 5) * 10,
               (Camera.scrollY
                     - 20
                     + MathUtil.randomInt(GameScreen.screenHeight / 5) * 5) * 10);
         // Layer 0..3, with a random starting age within the particle's timer span.
         spr.score = MathUtil.randomInt(4);
         spr.timer = 16 + (MathUtil.randomInt(3) << 2);
         spr.health = MathUtil.randomPick(-1, 1);
         spr.lives = MathUtil.randomInt(spr.timer);
         this.particles.addElement(spr);
      }
   }

   public final void paint(Graphics g) {
      GameScreen.setupClip(g);
      // After translating by the camera, particles are drawn in map coordinates.
      g.translate(-Camera.scrollX, -Camera.scrollY);
      switch (this.effectType) {
         case 0:
            g.setColor(14540253);

            for (int i = 0; i < this.particleCount; ++i) {
               ActorSprite spr = (ActorSprite) this.particles.elementAt(i);
               // Parallax is scrollX * 20 * (2 - score) / 120: layer 0 shifts by scrollX / 3,
               // layer 2 not at all and layer 3 by -scrollX / 6. Nearer layers draw taller 1-pixel
               // streaks (score + 1 high).
               g.fillRect(
                  Camera.scrollX
                        * (20 * (2 - spr.score))
                        / 120
                        + spr.mapX / 10,
                  spr.mapY / 10,
                  1,
                  spr.score + 1);
            }
            return;
         case 2:
            for (int i = 0; i < this.particleCount; ++i) {
               ActorSprite spr = (ActorSprite) this.particles.elementAt(i);
               int parallaxX = Camera.scrollX
                     * (20 * (2 - spr.score))
                     / 120;
               flameSprite.draw(
                  spr.timer == -1 ? 0 : 1, parallaxX + spr.mapX / 10, spr.mapY / 10, 0, g);
            }
            break;
      }
   }

   public final void update() {
      switch (this.effectType) {
         case 0:
            for (int i = 0; i < this.particleCount; ++i) {
               ActorSprite spr = (ActorSprite) this.particles.elementAt(i);
               // Fall speed in tenths of a pixel per frame. Layer 0 moves 15 + 9 = 24 (2.4 px) and
               // layer 3 moves 60 + 0 = 60 (6 px), and both drift right by (score + 1) * 4.
               spr.mapY += ((spr.score + 1) * 15 + (3 - spr.score) * 3);
               ++spr.frameIndex;
               spr.mapX += ((spr.score + 1) << 2);
               // Nearer layers fall further before respawning, since the cut-off line rises by 50
               // pixels per layer step.
               if (spr.mapY / 10 > GameScreen.screenHeight + Camera.scrollY - (4 - spr.score) * 50) {
                  this.recycle(spr);
               }

               wrapParticle(spr);
            }
            return;
         case 2:
            for (int i = 0; i < this.particles.size(); ++i) {
               ActorSprite sprite = (ActorSprite) this.particles.elementAt(i);
               sprite.mapY += 20;
               // A one-in-five chance each frame reverses the spark's sideways direction.
               if (MathUtil.randomInt(5) == 2) {
                  sprite.timer = -sprite.timer;
               }

               sprite.mapX += sprite.timer * 10;
               if (sprite.mapY / 10 > Camera.scrollY
                     + GameScreen.screenHeight
                     - (3 - sprite.score) * 40) {
                  ++sprite.frameIndex;
                  // A non-looping spark respawns until its landing count passes 5; a looping one
                  // is removed at its first landing. The index steps back after removal so the
                  // next spark is not skipped, and the effect stops once the list is empty.
                  if (sprite.frameIndex > 5 || this.looping) {
                     this.particles.removeElement(sprite);
                     --i;
                     this.particleCount = this.particles.size();
                     if (this.particles.size() == 0) {
                        super.stop();
                     }
                  } else {
                     this.recycle(sprite);
                  }
               }

               wrapParticle(sprite);
            }
            break;
      }
   }

   private static void wrapParticle(ActorSprite sprite) {
      int parallaxX = Camera.scrollX
            * (20 * (2 - sprite.score))
            / 120;
      // The strip is screenWidth + 20 pixels wide. Leaving it on either side moves the particle by
      // that width, so it reappears on the opposite side.
      if (sprite.mapX / 10 + parallaxX < Camera.scrollX - 10) {
         sprite.mapX += 10 * (GameScreen.screenWidth + 20);
      }

      if (sprite.mapX / 10 + parallaxX > Camera.scrollX + GameScreen.screenWidth + 10) {
         sprite.mapX -= 10 * (GameScreen.screenWidth + 20);
      }
   }

   private void recycle(ActorSprite sprite) {
      // Looping effects shrink instead of respawning, and they stop when the last particle is
      // gone.
      if (this.looping) {
         this.particles.removeElement(sprite);
         this.particleCount = this.particles.size();
         if (this.particles.size() == 0) {
            super.stop();
         }
      } else {
         sprite.mapX = (Camera.scrollX
               - 20
               + MathUtil.randomInt((GameScreen.screenWidth + 40) / 5) * 5)
               * 10;
         // The respawn band starts half a screen above the camera's top edge, so particles fall
         // into view.
         sprite.mapY = (Camera.scrollY
               - GameScreen.centerY
               + MathUtil.randomInt(GameScreen.screenHeight / 5) * 5)
               * 10;
         // Type 3 respawns only into layers 0..2, and the other types into 0..3.
         if (this.effectType == 3) {
            sprite.score = MathUtil.randomInt(3);
         } else {
            sprite.score = MathUtil.randomInt(4);
         }
      }
   }

   public static void cinitclone() {
   }

   /**
    * Drops the cached sheets so that the next type-2 effect reloads them.
    */
   public static void clears() {
      sparkSprite = null;
      flameSprite = null;
   }
}

/*
 * Dog unit whose behavior comes from static flags shared by every dog. While chasing on a farm
 * that is not the player's layer, it runs at the player and bites once on contact. Given a
 * targetId, it walks to homePos and sells one item there. Otherwise it wanders to random spots.
 */
package unnamed;

import main.GameMidlet;
import main.GameScreen;

public final class Dog extends MovingUnit {
   /**
    * Chase mode applies only when FarmScreen.farmId also differs from the player's layer;
    * prepareMove, spawnTarget and stop all test both.
    */
   public static boolean chasing;
   /**
    * Set on the first bite, so the dialog shows once until cinitclone or clears resets it.
    */
   public static boolean bitten;
   public static Move homePos;
   public static byte spawnCount;
   /**
    * -1 means no target, which keeps the dog inactive in prepareMove.
    */
   public static short targetId;

   static {
      Static.regClass(27);
      cinitclone();
   }

   public static void cinitclone() {
      chasing = false;
      bitten = false;
      spawnCount = 0;
      targetId = -1;
   }

   public Dog() {
   }

   public Dog(int index, byte type) {
      super(index, type);
      // Counts every dog built through this constructor; only cinitclone or clears resets it.
      ++spawnCount;
   }

   public final void onTick() {
      // Random spawn spot: both random offsets are shifted left by 2, so they are multiples of 4.
      this.setPosition(24 * (3 + FarmScreen.seedOffsetY) + (MathUtil.randomInt(6 * (World.mapWidth - FarmScreen.seedOffsetX - FarmScreen.seedOffsetY - 5)) << 2), 48 + (MathUtil.randomInt(30) << 2));
   }

   public final void prepareMove() {
      if(chasing && FarmScreen.farmId != GameMidlet.player.layer) {
         if(this.speed < 3) {
            this.stop();
         }

         // The bite check is a 24-unit square around the dog on both axes, not a circular
         // distance.
         if(!bitten && MathUtil.absValue(GameMidlet.player.mapX - this.mapX) <= 24 && MathUtil.absValue(GameMidlet.player.mapY - this.mapY) <= 24) {
            bitten = true;
            GameScreen.showOkDialog("Bạn bị chó cắn", new ContinueAction());
            GameScreen.currentScene.enter();
         }
      }

      if(targetId == -1) {
         this.active = false;
      } else {
         // A dog that finished and is idle is reactivated once, and spawnTarget then sends it
         // home.
         if(this.finished && !this.active) {
            this.active = true;
            return;
         }

      }
   }

   public final void pickTarget() {
      this.target = new Move();
      this.spawnTarget();
   }

   public final void spawnTarget() {
      if(chasing && FarmScreen.farmId != GameMidlet.player.layer) {
         // Speed 8 only above 20 percent health and not finished; otherwise 6.
         if(this.healthPercent > 20 && !this.finished) {
            this.speed = 8;
         } else {
            this.speed = 6;
         }

         this.target = new Move(GameMidlet.player.mapX, GameMidlet.player.mapY);
      } else if(this.active) {
         this.speed = 2;
         this.target = homePos;
      } else {
         this.target = new Move(288 + (MathUtil.randomInt(126) << 2), 24 + (MathUtil.randomInt(36) << 2));
      }
   }

   public final void stop() {
      if(!this.active && MathUtil.randomMod(2) == 0) {
         this.delayTicks = 200;
      }

      // Arriving within 18 units of homePos ends the errand: the dog idles, waits 200 ticks, and
      // one item of targetId is sold on its layer.
      if(this.active && MathUtil.distance(homePos.x, homePos.y, this.mapX, this.mapY) < 18) {
         this.active = false;
         this.finished = false;
         this.delayTicks = 200;
         FarmScreen.getInstance();
         FarmScreen.sellOneItem(targetId, this.layer);
      }

      super.stop();
      // Runs after super.stop so a chasing dog never pauses between targets.
      if(chasing && FarmScreen.farmId != GameMidlet.player.layer) {
         this.delayTicks = 0;
      }
   }

   public static void clears() {
      chasing = false;
      bitten = false;
      homePos = null;
      spawnCount = 0;
      targetId = 0;
   }
}

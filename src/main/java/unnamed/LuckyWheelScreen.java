/*
 * Runs a lucky-wheel reward screen drawn on top of a parent scene, which keeps updating and
 * painting underneath. open stores the parent and a return code and enters the scene. Holding the
 * centre key winds a pointer from 90 toward 270 degrees, and releasing it sends the offset through
 * Dialog. While spinTicks is positive, update turns the wheel and slows it until it lands on a
 * slice boundary. Once it stops with spinPending set, the rewards are placed on the wheel's left
 * arc and revealed one every half second, each with a particle burst, after which the middle
 * command becomes Close.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameScreen;

// Vòng quay may mắn
public final class LuckyWheelScreen extends BaseScene {
   private Image frameImage;
   private static LuckyWheelScreen instance;
   private Image sliceImage;
   private Image ringImage;

   private Image overlayImage;

   private SpriteSheet particleSprite;

   private int radius;

   /**
    * Kept in twentieths of a degree (wheelAngle / 20 gives degrees) and wrapped by adding 7200, so
    * the range 0..7199 covers one turn.
    */
   private int wheelAngle;

   private int sliceAngle;

   /**
    * Amount subtracted from wheelAngle each frame, which is the wheel's speed; it drops by one per
    * frame until it is below 10.
    */
   int spinTicks;

   /**
    * Pointer direction in degrees, kept between 90 and 270 in steps of 3 by handleInput.
    */
   private int pointerAngle;

   private int sliceCount;

   int selectedAngle;

   private Move center;

   /**
    * When set, the next update that finds spinTicks at zero lays out the rewards and switches to
    * the result state.
    */
   boolean spinPending;

   /**
    * Result state: it stops pointer input, turns on reward drawing and times the reward reveals.
    */
   boolean resultShown;

   boolean canSpin = false;

   BaseScene parent;

   /**
    * Passed back to Dialog.sendSpinResult together with the chosen angle.
    */
   private short returnCode;

   MenuItem spinButton;

   MenuItem waitButton;

   private MenuItem closeButton;

   Vector rewards = new Vector();

   /**
    * Time in tenths of a second (milliseconds / 100) when the result state began; reward i appears
    * once more than (i + 1) * 5 tenths have passed.
    */
   private long spinStartTime = 0;

   /**
    * One flag per reward slot. update indexes it with reward positions, so rewards is expected to
    * hold at most three entries, and Close appears only when all three are set.
    */
   boolean[] rewardClaimed;

   /**
    * ActorSprite objects reused as particles: frameIndex is the x velocity, score the y velocity
    * and lives the age in frames.
    */
   Vector particles;

   static {
      Static.regClass(71);
      cinitclone();
   }

   // Mở màn vòng quay
   public final void open(BaseScene parentScene, short actionCode) {
      // Clearing the held flag stops a key still held from the previous screen from winding the
      // pointer at once.
      parent = parentScene;
      returnCode = actionCode;
      GameScreen.keyHeldFlags[5] = false;
      enter();
   }

   public static LuckyWheelScreen getInstance() {
      // Lazily created singleton; clears drops it, so the next call reloads the images.
      return instance == null ? (instance = new LuckyWheelScreen()) : instance;
   }

   public LuckyWheelScreen() {
      // All getImage and create calls have to fall between load and close of the archive.
      ResourceArchive.load("/dialLucky.av");
      frameImage = ResourceArchive.getImage("c");
      ringImage = ResourceArchive.getImage("sq");
      overlayImage = ResourceArchive.getImage("q");
      particleSprite = SpriteSheet.create("st", 11 * SoftKeyScreen.scale, 11 * SoftKeyScreen.scale);
      sliceImage = ResourceArchive.getImage("cb");
      ResourceArchive.close();
      if (GameScreen.screenWidth < 200) {
         radius = 80;
      } else {
         radius = 90;
      }

      // The centre sits on the right screen edge, which is why paint draws only slices facing left
      // (82..278 degrees).
      center = new Move(GameScreen.screenWidth, GameScreen.centerY);
      sliceAngle = 30;
      // 360 / 30 gives 12 slices.
      sliceCount = 360 / sliceAngle;
      spinButton = new MenuItem("Quay", new EnableSpinAction(this));
      waitButton = new MenuItem("Xin chờ", new EmptyAction());
      closeButton = new MenuItem("Đóng", new CloseWheelAction(this));
      cmdMid = spinButton;
      pointerAngle = 90;
      rewardClaimed = new boolean[3];
      particles = new Vector();
   }

   // Áp dụng thưởng lên người chơi
   static void applyRewards(Vector rewardList, Unit target, int delay) {
      for (int i = 0; i < rewardList.size(); i++) {
         RewardEntry reward = (RewardEntry) rewardList.elementAt(i);
         String rewardText = "";
         switch (reward.kind) {
         case 1:
            ItemDef2 item = ItemTable.getItem(reward.itemId);
            Frame frame = ItemTable.frames[item.frameIndex];
            GameScreen.addFloatingImage(0, target.mapX, target.mapY - 50, MathUtil.cropImage(frame.srcX * scale,
                  frame.srcY * scale, frame.width * scale, frame.height * scale,
                  ItemTable.getSheet(frame.imageId).image), delay);
            break;
         case 2:
            rewardText = "+" + reward.amount + "xu";
            target.setStat(target.stats[0] + reward.amount);
            delay += 20;
            break;
         case 3:
            rewardText = "+" + reward.xp + " xp";
            target.setGold(target.gold + reward.xp);
            delay += 20;
            break;
         case 4:
            rewardText = "+" + reward.quantity + "lượng";
            target.stats[2] += reward.quantity;
            delay += 20;
         }

         if (!rewardText.equals("")) {
            GameScreen.addFloatingText(rewardText, target.mapX, target.mapY - 50, 1, delay);
         }
      }

   }

   // Cập nhật trạng thái vòng quay
   public final void update() {
      // The parent scene keeps animating under the wheel.
      parent.update();
      if (spinTicks > 0) {
         wheelAngle -= spinTicks;
         if (wheelAngle < 0) {
            wheelAngle += 7200;
         }

         // Below speed 10 the speed is no longer reduced, and the wheel stops only when its degree
         // angle is a multiple of 30. For example, wheelAngle 3600 gives 180, and 180 % 30 == 0,
         // so it stops aligned to a slice.
         if (spinTicks < 10) {
            if (wheelAngle / 20 % 30 == 0) {
               spinTicks = 0;
            }
         } else {
            --spinTicks;
         }

         // Every 8th frame while spinning, a burst is emitted at the rim position of a randomly
         // chosen slice.
         if (GameScreen.frameCounter % 8 == 4) {
            int i = MathUtil.randomInt(sliceCount);
            int j;
            if ((j = wheelAngle / 20 + i * sliceAngle) > 360) {
               j -= 360;
            }

            // MathUtil.cos and sin results are shifted right by 10, so they are treated as fixed
            // point with 1024 as one. y is negated because screen y grows downward.
            i = radius * MathUtil.cos(MathUtil.normalizeAngle(j)) >> 10;
            j = -(radius * MathUtil.sin(MathUtil.normalizeAngle(j))) >> 10;
            spawnParticles(center.x + i, center.y + j);
         }
      } else if (spinPending) {
         spinPending = false;
         resultShown = true;
         canSpin = false;
         spinStartTime = System.currentTimeMillis() / 100L;

         int posX;
         for (int i = 0; i < rewards.size(); ++i) {
            RewardEntry reward = (RewardEntry) rewards.elementAt(i);
            posX = 0;
            int posY;
            // Rewards 0, 1 and 2 go to 150, 180 and 210 degrees on the rim. For example, 180 gives
            // posX = -radius and posY = 0, straight left of the centre.
            if (i == 0) {
               posY = 150;
            } else if (i == 1) {
               posY = 180;
            } else {
               posY = 210;
            }

            posX = radius * MathUtil.cos(MathUtil.normalizeAngle(posY)) >> 10;
            posY = -(radius * MathUtil.sin(MathUtil.normalizeAngle(posY))) >> 10;
            reward.posX = center.x + posX;
            reward.posY = center.y + posY;
         }
      }

      // Close replaces the wait button only after every reward flag has been set.
      if (cmdMid == waitButton) {
         int claimedCount = 0;

         for (int i = 0; i < rewardClaimed.length; ++i) {
            if (rewardClaimed[i]) {
               ++claimedCount;
            }
         }

         if (claimedCount == 3) {
            cmdMid = closeButton;
         }
      }

      int particleIndex;
      for (particleIndex = 0; particleIndex < particles.size(); ++particleIndex) {
         ActorSprite particle = (ActorSprite) particles.elementAt(particleIndex);
         particle.mapX += particle.frameIndex;
         // x speed shrinks by one per frame toward ±1 and never reaches zero, while y speed grows
         // by one each frame as gravity.
         if (particle.frameIndex > 1 || particle.frameIndex < -1) {
            particle.frameIndex -= particle.frameIndex / MathUtil.absValue(particle.frameIndex);
         }

         particle.mapY += particle.score;
         particle.score += 1;
         particle.lives += 1;
         // Particles live 20 frames. The index is stepped back so that the element shifted into
         // this slot is not skipped.
         if (particle.lives > 20) {
            particles.removeElement(particle);
            --particleIndex;
         }
      }

      if (resultShown) {
         for (particleIndex = 0; particleIndex < rewards.size(); ++particleIndex) {
            if (!rewardClaimed[particleIndex]
                  && System.currentTimeMillis() / 100L - spinStartTime > (particleIndex + 1) * 5) {
               rewardClaimed[particleIndex] = true;
               RewardEntry reward = (RewardEntry) rewards.elementAt(particleIndex);
               spawnParticles(reward.posX, reward.posY);
            }
         }
      }

   }

   private void spawnParticles(int x, int y) {
      // Emits 10 particles. Even indexes fly left and odd ones right, each with a random sideways
      // speed and a non-positive (upward) starting y speed.
      for (int i = 0; i < 10; ++i) {
         int direction = 1;
         if (i % 2 == 0) {
            direction = -1;
         }

         ActorSprite particle;
         (particle = new ActorSprite(x, y)).lives = 0;
         particle.frameIndex = direction * (MathUtil.randomInt(80) / 10);
         particle.score = -MathUtil.randomInt(70) / 10;
         particles.addElement(particle);
      }

   }

   // Xử lý input vòng quay
   public final void handleInput() {
      if (!resultShown) {
         // The pointer winds up while the key is held and the wheel can spin; otherwise it springs
         // back toward 90 by 3 degrees per frame.
         if (GameScreen.keyHeldFlags[5] && !spinPending && canSpin) {
            if (pointerAngle < 270) {
               pointerAngle += 3;
            }
         } else if (pointerAngle > 90) {
            pointerAngle -= 3;
         }

         if (GameScreen.keyReleasedFlags[5]) {
            // The offset is 0..180 degrees. For example, after 20 held frames pointerAngle is 150
            // and 60 is sent. The released flag is cleared so that one release is handled only
            // once.
            if (pointerAngle > 90 && !spinPending && canSpin) {
               selectedAngle = pointerAngle;
               Dialog.getInstance().sendSpinResult(returnCode, selectedAngle - 90);
               GameScreen.showPvipSite();
            }

            GameScreen.keyReleasedFlags[5] = false;
         }
      }

      super.handleInput();
   }

   // Vẽ vòng quay
   public final void paint(Graphics g) {
      // The parent's overlay is drawn first so that the wheel appears on top.
      parent.paintOverlay(g);
      int startAngle = wheelAngle / 20;

      int i;
      int j;
      for (i = 0; i < sliceCount; ++i) {
         if ((j = startAngle + i * sliceAngle) > 360) {
            j -= 360;
         }

         // Only the left half of the wheel is visible, because the centre sits on the right edge.
         if (j >= 82 && j <= 278) {
            int offsetX = radius * MathUtil.cos(MathUtil.normalizeAngle(j)) >> 10;
            int offsetY = -(radius * MathUtil.sin(MathUtil.normalizeAngle(j))) >> 10;
            g.drawImage(sliceImage, center.x + offsetX, center.y + offsetY, 3);
         }
      }

      if (resultShown) {
         this.drawRewards(g);
      }

      int rewardIndex = 0;

      int angle;
      for (i = 0; i < sliceCount; ++i) {
         if ((j = startAngle + i * sliceAngle) > 360) {
            j -= 360;
         }

         if (j >= 82 && j <= 278) {
            angle = radius * MathUtil.cos(MathUtil.normalizeAngle(j)) >> 10;
            int offsetY = -(radius * MathUtil.sin(MathUtil.normalizeAngle(j))) >> 10;
            long timeElapsed = System.currentTimeMillis() / 100L - spinStartTime;
            // In the result state, slices within the 150..210 reward arc skip the overlay image,
            // except during the half second before the reveal of the reward counted by
            // rewardIndex.
            if (resultShown && j >= 150 && j <= 210
                  && (timeElapsed > (rewardIndex + 1) * 5 || timeElapsed <= (rewardIndex + 1) * 5 - 5)) {
               ++rewardIndex;
            } else {
               g.drawImage(overlayImage, center.x + angle, center.y + offsetY, 3);
            }

            g.drawImage(frameImage, center.x + angle, center.y + offsetY, 3);
         }
      }

      // Drawing the ring region twice, once plain anchored RIGHT|BOTTOM and once with transform 1
      // (TRANS_MIRROR_ROT180) anchored RIGHT|TOP, produces the upper and lower halves of the ring
      // left of the centre.
      g.drawRegion(ringImage, 0, 0, 64, 62, 0, center.x, center.y, 40);
      g.drawRegion(ringImage, 0, 0, 64, 62, 1, center.x, center.y, 24);
      // Kim chỉ: mũi nhọn và hai góc đáy vuông góc với hướng kim
      i = (radius / 3 + 2) * MathUtil.cos(MathUtil.normalizeAngle(pointerAngle)) >> 10;
      j = -((radius / 3 + 2) * MathUtil.sin(MathUtil.normalizeAngle(pointerAngle))) >> 10;
      int leftAngle;
      // The pointer's two base corners sit 6 pixels out at pointerAngle ± 90, wrapped into 0..360,
      // and the tip lies radius / 3 + 2 pixels along pointerAngle.
      if ((leftAngle = pointerAngle + 90) > 360) {
         leftAngle -= 360;
      }

      angle = 6 * MathUtil.cos(MathUtil.normalizeAngle(leftAngle)) >> 10;
      int angleOffsetY = -(6 * MathUtil.sin(MathUtil.normalizeAngle(leftAngle))) >> 10;
      int rightAngle;
      if ((rightAngle = pointerAngle - 90) < 0) {
         rightAngle += 360;
      }

      int offsetXPerpendicular = 6 * MathUtil.cos(MathUtil.normalizeAngle(rightAngle)) >> 10;
      int offsetYPerpendicular = -(6 * MathUtil.sin(MathUtil.normalizeAngle(rightAngle))) >> 10;
      g.setColor(14483456);
      g.fillTriangle(center.x + i, center.y + j, center.x + angle, center.y + angleOffsetY,
            center.x + offsetXPerpendicular, center.y + offsetYPerpendicular);
      // Hub disc covering the pointer's base.
      g.fillRoundRect(center.x - 6, center.y - 6, 12, 12, 12, 12);
      // Particles are drawn only while spinning or showing the result.
      if (resultShown || spinTicks > 0) {
         this.drawParticles(g);
      }

      super.paint(g);
   }

   private void drawParticles(Graphics g) {
      for (int i = 0; i < particles.size(); ++i) {
         ActorSprite particle = (ActorSprite) particles.elementAt(i);
         // Sprite frame is age / 5, so a 20-frame life steps through frames 0..4.
         particleSprite.draw(particle.lives / 5, particle.mapX, particle.mapY, 0, 3, g);
      }

   }

   private void drawRewards(Graphics g) {
      for (int i = 0; i < rewards.size(); ++i) {
         // Uses the same half-second reveal schedule as the bursts in update.
         if (System.currentTimeMillis() / 100L - spinStartTime > (i + 1) * 5) {
            RewardEntry reward = (RewardEntry) rewards.elementAt(i);
            switch (reward.kind) {
            case 1:
               ItemDef2 item = ItemTable.getItem(reward.itemId);
               item.draw(g, reward.posX, reward.posY, 3);
               GameScreen.font.drawString(g, reward.text, reward.posX - 17, reward.posY - 7, 1);
               break;
            case 2:
               GameScreen.font.drawString(g, "xu", reward.posX, reward.posY - GameScreen.font.getHeight() / 2, 2);
               GameScreen.font.drawString(g, (new StringBuffer(String.valueOf(reward.amount))).toString(),
                     reward.posX - 17, reward.posY - 8, 1);
               break;
            case 3:
               GameScreen.font.drawString(g, "xp", reward.posX, reward.posY - GameScreen.font.getHeight() / 2, 2);
               GameScreen.font.drawString(g, (new StringBuffer(String.valueOf(reward.xp))).toString(), reward.posX - 17,
                     reward.posY - 8, 1);
               break;
            case 4:
               GameScreen.font.drawString(g, "lượng", reward.posX, reward.posY - GameScreen.font.getHeight() / 2, 2);
               GameScreen.font.drawString(g, (new StringBuffer(String.valueOf(reward.quantity))).toString(),
                     reward.posX - 17, reward.posY - 8, 1);
            }
         }
      }

   }

   public static void cinitclone() {
   }

   /**
    * The next getInstance builds a fresh screen and reloads its images.
    */
   public static void clears() {
      instance = null;
   }
}

/*
 * Simulates and draws a fishing line as a chain of points, from the rod tip in segments[0] to the
 * hook in the last segment. attachTo, directly or through attachPending, picks the facing
 * direction, computes rod-tip positions for two rod poses and starts a cast animation. update then
 * swings the rod, throws the hook in an arc and relaxes the chain with distance constraints until
 * it settles. It also drifts the idle hook and copies the chain into drawPoints. render reads only
 * drawPoints, so update must run before it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.GameScreen;

public final class FishingLine {
   /**
    * Rest length between neighbouring segments; each line's tension starts here and resetSegments
    * restores it.
    */
   private static int baseTension;
   /**
    * 1 or -1; mirrors segment x around the owner when copying into drawPoints.
    */
   private int direction = 1;
   public byte segmentCount = 9;
   public Unit owner;
   /**
    * Simulated points; index 0 follows the rod tip and the last one is the hook.
    */
   Move[] segments;
   Move[] drawPoints;
   private Move[] endPoints;
   /**
    * Stays 0 until the cast animation ends, keeping the chain physics in update off.
    */
   private int frameCount = 0;
   int tension;
   private int sagStep;
   /**
    * 0 while the chain still moves, 1 once a relaxation pass moves nothing; only reset returns it
    * to 0.
    */
   int state;
   /**
    * -1 when no cast animation runs, otherwise frames since it began.
    */
   int castTimer;
   private int ripplePeriod;
   int biteTimer;
   private int lastY;
   private int waitTimer;
   boolean cast;
   boolean reeling;
   boolean attachPending;
   private boolean hooked;
   private Move[] ripples;
   /**
    * z is -1 before the idle hook anchor is captured, 0 once captured, and -2 once hooked while
    * reeling.
    */
   private Move hookPos;
   private Move targetPos;
   private Move smoothPos;
   private static int[] ripplePalette;
   private int swayCount;
   private int swayTimer;
   private int animFrame;

   static {
      Static.regClass(28);
      cinitclone();
   }

   public static void cinitclone() {
      baseTension = 10;
      // Indexed by World.dayPhase in render, which holds two entries.
      ripplePalette = new int[]{12577266, 10341591};
   }

   public FishingLine() {
      this.tension = baseTension;
      this.sagStep = -8;
      this.state = 0;
      this.castTimer = -1;
      this.ripplePeriod = 25;
      this.biteTimer = -1;
      this.lastY = -1;
      this.cast = false;
      this.reeling = false;
      this.attachPending = false;
      this.hooked = false;
      this.swayCount = 0;
      this.swayTimer = 0;
      this.animFrame = 0;
      // Each line gets a random segment count and a random negative sagStep, the first upward step
      // of the thrown hook.
      this.segmentCount = (byte)(7 + MathUtil.randomInt(4));
      this.sagStep = -4 - MathUtil.randomInt(4);
      this.ripples = new Move[2];

      for(int i = 0; i < 2; ++i) {
         // x of -10 marks a ripple as unplaced; z starts at 0 and 15 so the two rings grow out of
         // phase.
         this.ripples[i] = new Move(-10, 0, i * 15);
      }

      this.endPoints = new Move[2];
      this.endPoints[0] = new Move();
      this.endPoints[1] = new Move();
      this.segments = new Move[this.segmentCount];
      this.drawPoints = new Move[this.segmentCount];

      for(int i = 0; i < this.segmentCount; ++i) {
         this.segments[i] = new Move();
         this.drawPoints[i] = new Move();
      }

      this.hookPos = new Move(0, 0, -1);
      this.targetPos = new Move(0, 0, -1);
      this.smoothPos = new Move();
   }

   public final void reset() {
      this.frameCount = 0;
      this.state = 0;
      // A new throw starts with a steeper upward step than the constructor's.
      this.sagStep = -(10 + MathUtil.randomInt(4));
      this.castTimer = -1;
      this.cast = false;
      this.reeling = false;
      this.lastY = -1;
      this.hooked = false;
   }

   public final void attachTo(Unit unit) {
      this.owner = unit;
      int tile = World.tileIndexAt(unit.mapX, unit.mapY - 10);
      // Checks the tile right of the spot just above the unit against three ids; if none match, it
      // checks one tile width to the left and faces the line left.
      if(World.tileIds[tile + 1] != 13 && World.tileIds[tile + 1] != 16 && World.tileIds[tile + 1] != 100) {
         int backTile = World.tileIndexAt(unit.mapX - World.tileSize * SoftKeyScreen.scale, unit.mapY - 10);
         // A non-player unit with no match on either side drops this line from
         // CityScreen.activeEffects and resets its state; the player's unit proceeds facing left.
         if(unit.layer != GameMidlet.player.layer && World.tileIds[backTile + 1] != 15 && World.tileIds[backTile + 1] != 18 && World.tileIds[backTile + 1] != 101) {
            CityScreen.activeEffects.removeElement(this);
            unit.state = 0;
            return;
         }

         this.direction = -1;
      } else {
         this.direction = 1;
      }

      this.reset();
      this.castTimer = 0;
      this.biteTimer = 0;
      ItemDef2 def;
      // The found effect sprite is swapped for the item it refers to when its type is not
      // negative; the cast below needs an AnimatedSprite.
      if((def = ItemTable.findEffectSprite(unit.effects, 70)).type >= 0) {
         def = ItemTable.getItem(def.type);
      }

      // rod tip positions for the two poses
      AnimatedSprite sprite = (AnimatedSprite)def;
      Frame firstFrame = ItemTable.frames[sprite.frameIndices[3]];
      Frame secondFrame = ItemTable.frames[sprite.frameIndices[14]];
      int baseX = unit.mapX;
      int baseY = unit.mapY + unit.yOffset;
      // Each tip sits at the scaled right edge of its frame; y rises by 5 per extra scale step,
      // e.g. 5 at scale 2.
      this.endPoints[0].x = baseX + sprite.offsetsX[3] * SoftKeyScreen.scale + firstFrame.width * SoftKeyScreen.scale;
      this.endPoints[0].y = baseY + sprite.offsetsY[3] * SoftKeyScreen.scale - 5 * (SoftKeyScreen.scale - 1);
      this.endPoints[1].x = baseX + sprite.offsetsX[14] * SoftKeyScreen.scale + secondFrame.width * SoftKeyScreen.scale;
      this.endPoints[1].y = baseY + sprite.offsetsY[14] * SoftKeyScreen.scale - 5 * (SoftKeyScreen.scale - 1);
      // Makes update capture a new idle hook anchor after the next settle.
      this.hookPos.z = -1;
      if(unit.layer == GameMidlet.player.layer) {
         CityScreen.getInstance();
         CityScreen.setMode((byte)13);
      }

   }

   public final void resetSegments() {
      // A nonzero frameCount enables chain physics; all points start bunched at the pose-1 tip and
      // unfold from there.
      ++this.frameCount;
      this.tension = baseTension;

      for(int i = 0; i < this.segmentCount; ++i) {
         this.segments[i].x = this.endPoints[1].x;
         this.segments[i].y = this.endPoints[1].y;
      }

   }

   public final void setPose(int pose) {
      this.segments[0].x = this.endPoints[pose].x;
      this.segments[0].y = this.endPoints[pose].y;
      if(pose == 1) {
         // Owner states 13 and 2 match endPoints 1 and 0, so the sprite pose and line anchor stay
         // in step.
         this.owner.state = 13;
      } else {
         this.owner.state = 2;
      }

   }

   public final void update() {
      if(this.owner != null) {
         // On the player's cast line, every fourth frame sets the hook x from the fishing scene's
         // timer and count, and jitters y around the first y seen.
         if(this.owner.layer == GameMidlet.player.layer && this.cast && !this.reeling && GameScreen.frameCounter % 4 == 2) {
            this.segments[this.segmentCount - 1].x = FishingScene.getInstance().timer - FishingScene.getInstance().lastCount / 10;
            if(this.lastY == -1) {
               this.lastY = this.segments[this.segmentCount - 1].y;
            }

            this.segments[this.segmentCount - 1].y = this.lastY + 5 - MathUtil.randomInt(10);
            this.segments[this.segmentCount - 1].x += 2 - MathUtil.randomInt(4);
         }

         if(this.frameCount != 0) {
            // A settled line sinks its inner segments 6 per frame; while hooked with a bite, the
            // whole line shifts left, then right, then pauses for a random count.
            if(this.state == 1) {
               for(int i = 1; i < this.segmentCount - 2; ++i) {
                  this.segments[i].y += 6;
               }

               if(this.hooked && this.biteTimer > 0) {
                  ++this.swayCount;
                  if(this.swayCount < 2) {
                     for(int i = 1; i < this.segmentCount; ++i) {
                        this.segments[i].x -= 6;
                     }
                  } else if(this.swayCount > 4 && this.swayCount < 8) {
                     for(int i = 1; i < this.segmentCount; ++i) {
                        this.segments[i].x += 6;
                     }
                  } else if(this.swayCount > 14) {
                     --this.swayTimer;
                     if(this.swayTimer < 0) {
                        this.swayCount = 0;
                        this.swayTimer = MathUtil.randomInt(20);
                     }
                  }
               } else {
                  this.swayTimer = MathUtil.randomInt(20);
               }

               // Tightens the rest length once, from its base to 7, after settling.
               if(this.tension == baseTension) {
                  this.tension = 7;
               }
            }

            int moved = 0;
            int last = this.segmentCount - 1;
            // With pinned 1, a settled hook is left out of the forward pass so it stays put;
            // reeling clears it so the hook is dragged back.
            int pinned = 1;
            if(this.reeling) {
               pinned = 0;
            }

            // pull each segment toward the previous one when stretched beyond the tension
            for(int i = 1; i < this.segmentCount - this.state * pinned; ++i) {
               int dist;
               // Moves the segment by the excess toward its neighbour; sin and cos are shifted
               // right by 10, read as scaled by 1024, and y is negated for screen coordinates.
               // Distance 16 with tension 10 gives excess 6.
               if((dist = MathUtil.distance(this.segments[i].x, this.segments[i].y, this.segments[i - 1].x, this.segments[i - 1].y)) > this.tension + 1) {
                  moved = 1;
                  int excess = dist - this.tension;
                  int angle = MathUtil.atan2Degrees(this.segments[i - 1].x - this.segments[i].x, -(this.segments[i - 1].y - this.segments[i].y));
                  int dx = excess * MathUtil.cos(MathUtil.normalizeAngle(angle)) >> 10;
                  int dy = -(excess * MathUtil.sin(MathUtil.normalizeAngle(angle))) >> 10;
                  this.segments[i].x += dx;
                  this.segments[i].y += dy;
               }
            }

            // A hook above baseline +5 flies in an arc: 10 right per frame, y moves by sagStep,
            // which grows by 1 each frame (-10, -9, … 0, then falling).
            if(this.segments[last].y < this.owner.mapY + this.owner.yOffset + 5) {
               this.segments[last].x += 10;
               this.segments[last].y += this.sagStep;
               ++this.sagStep;
            }

            // then pull back toward the next one
            if(!this.reeling) {
               // The backward pass spreads slack between both ends; it never moves segment 0 or
               // the last one.
               for(int i = last - 1; i > 0; --i) {
                  int dist;
                  if((dist = MathUtil.distance(this.segments[i].x, this.segments[i].y, this.segments[i + 1].x, this.segments[i + 1].y)) > this.tension + 1) {
                     moved = 1;
                     int angle = MathUtil.atan2Degrees(this.segments[i + 1].x - this.segments[i].x, -(this.segments[i + 1].y - this.segments[i].y));
                     int excess = dist - this.tension;
                     int dx = excess * MathUtil.cos(MathUtil.normalizeAngle(angle)) >> 10;
                     int dy = -(excess * MathUtil.sin(MathUtil.normalizeAngle(angle))) >> 10;
                     this.segments[i].x += dx;
                     this.segments[i].y += dy;
                  }
               }
            }

            if(moved == 0) {
               // Nothing moved in either pass, so the line counts as settled.
               this.state = 1;
            }
         }

         if(this.castTimer != -1) {
            this.castTimer++;
            // Every fourth frame toggles the rod pose; after 16 frames, on a switch to 13, the
            // line is released and render may draw it.
            if(GameScreen.frameCounter % 4 == 2) {
               if(this.owner.state == 2) {
                  this.owner.state = 13;
                  if(this.castTimer > 16) {
                     this.resetSegments();
                     this.castTimer = -1;
                  }
               } else {
                  this.owner.state = 2;
               }
            }
         }

         if(this.cast) {
            // While cast, tension drops by 1 every sixth frame, down to 4.
            if(this.tension > 4 && GameScreen.frameCounter % 6 == 3) {
               this.tension--;
            }

            // Non-player owners swing the rod themselves, changing pose every sixth frame.
            if(!this.reeling && GameScreen.frameCounter % 6 == 3 && this.owner != GameMidlet.player) {
               if(this.owner.state == 2) {
                  this.setPose(1);
               } else {
                  this.setPose(0);
               }
            }

            // At minimum tension while reeling, the hook is taken only once every neighbouring
            // pair lies within 1 unit horizontally.
            if(this.reeling && this.tension <= 4) {
               this.tension = 2;
               int loose = 0;
               if(!this.hooked) {
                  for(int i = 0; i < this.segmentCount - 1; ++i) {
                     Move segment = this.segments[i];
                     if(!(MathUtil.absValue(this.segments[i + 1].x - segment.x) <= 1)) {
                        ++loose;
                     }
                  }
               }

               if(loose == 0 && !this.hooked) {
                  this.hookPos.z = -2;
                  this.hooked = true;
               }
            }
         }

         if(this.attachPending) {
            // Attaching waits until the owner is in state 2 or 13.
            if(this.owner.state == 2 || this.owner.state == 13) {
               this.attachTo(this.owner);
               this.attachPending = false;
            }
         }

         if(this.state != 0) {
            for(int i = 0; i < 2; ++i) {
               // A ring that wrapped to 0 or was never placed is re-centred on the bobber, the
               // second-to-last draw point.
               if(this.ripples[i].z == 0 || this.ripples[i].x == -10) {
                  this.ripples[i].x = this.drawPoints[this.segmentCount - 2].x;
                  this.ripples[i].y = this.drawPoints[this.segmentCount - 2].y;
               }

               if(this.cast) {
                  this.ripples[i].z += 2;
               } else {
                  ++this.ripples[i].z;
               }

               // Rings grow by 1 and wrap after 25, or by 2 when cast and wrap after 35, about 18
               // frames.
               if(this.ripples[i].z > this.ripplePeriod + (this.cast ? 10 : 0)) {
                  this.ripples[i].z = 0;
               }
            }
         }

         if(!this.cast && !this.reeling) {
            if(this.state == 1) {
               // The first frame after settling captures the hook position as anchor, current
               // point and target for idle drift.
               if(this.hookPos.z == -1) {
                  int hookX = this.segments[this.segmentCount - 1].x;
                  this.smoothPos.x = hookX;
                  this.targetPos.x = hookX;
                  this.hookPos.x = hookX;
                  int hookY = this.segments[this.segmentCount - 1].y;
                  this.smoothPos.y = hookY;
                  this.targetPos.y = hookY;
                  this.hookPos.y = hookY;
                  this.hookPos.z = 0;
                  this.waitTimer = -1;
               }

               int dx = this.smoothPos.x - this.targetPos.x;
               int dy = this.smoothPos.y - this.targetPos.y;
               if(this.waitTimer > 0) {
                  --this.waitTimer;
               }

               // On odd frames after any wait, the hook creeps 1 unit per axis toward targetPos.
               if(this.waitTimer <= 0 && GameScreen.frameCounter % 2 == 1) {
                  if(MathUtil.absValue(dx) > 0) {
                     if(dx > 0) {
                        --this.smoothPos.x;
                     } else {
                        ++this.smoothPos.x;
                     }

                     this.segments[this.segmentCount - 1].x = this.smoothPos.x;
                  }

                  if(MathUtil.absValue(dy) > 0) {
                     if(dy > 0) {
                        --this.smoothPos.y;
                     } else {
                        ++this.smoothPos.y;
                     }

                     this.segments[this.segmentCount - 1].y = this.smoothPos.y;
                  }
               }

               // dx and dy are taken before the step, so arrival is seen a frame late; then a wait
               // of at least 50 frames and a new target near the anchor are chosen.
               if(MathUtil.absValue(dx) <= 0 && MathUtil.absValue(dy) <= 0) {
                  this.waitTimer = 50 + MathUtil.randomInt(100);
                  this.targetPos.x = this.hookPos.x + 10 - MathUtil.randomInt(20);
                  this.targetPos.y = this.hookPos.y + MathUtil.randomInt(6);
               }
            }
         }

         for(int i = 0; i < this.segmentCount; ++i) {
            int relX = this.segments[i].x - this.owner.mapX;
            // x is scaled about the owner and mirrored by direction: owner 100, segment 130, scale
            // 1, direction -1 gives 70. The bobber moves only on shifts above 1, hiding jitter.
            if(i != this.segmentCount - 2 || MathUtil.absValue(this.drawPoints[i].x - (this.owner.mapX * SoftKeyScreen.scale + this.direction * relX)) > 1) {
               this.drawPoints[i].x = this.owner.mapX * SoftKeyScreen.scale + this.direction * relX;
            }

            this.drawPoints[i].y = this.segments[i].y;
         }

      }
   }

   public final void render(Graphics g) {
      // Nothing is drawn while attaching or during the cast animation.
      if(!this.attachPending && this.castTimer == -1) {
         if(SoftKeyScreen.scale > 1) {
            // The matching translate at the end runs under the same scale test, so the two cancel.
            g.translate(0, this.owner.mapY);
         }

         // Ripples show only for a settled line not being reeled, and only while the first ring
         // lies in the camera's horizontal view.
         if(this.state != 0 && !this.reeling && this.ripples[0].x > Camera.scrollX && this.ripples[0].x < Camera.scrollX + GameScreen.screenWidth) {
            g.setColor(ripplePalette[World.dayPhase]);

            for(int i = 0; i < 2; ++i) {
               // Each ring is an ellipse z wide and z/2 tall, centred on its point.
               g.drawRoundRect(this.ripples[i].x - this.ripples[i].z / 2, this.ripples[i].y - this.ripples[i].z / 4, this.ripples[i].z, this.ripples[i].z / 2, this.ripples[i].z, this.ripples[i].z);
            }
         }

         g.setColor(8685448);
         // The line is drawn when either end is in view.
         if(this.drawPoints[0].x > Camera.scrollX && this.drawPoints[0].x < Camera.scrollX + GameScreen.screenWidth
               || this.drawPoints[this.segmentCount - 1].x > Camera.scrollX && this.drawPoints[this.segmentCount - 1].x < Camera.scrollX + GameScreen.screenWidth) {
            // A settled line skips its last piece, bobber to hook; pieces ending 20 or more below
            // the owner's baseline are skipped too.
            for(int i = 0; i < this.segmentCount - 1 - this.state; ++i) {
               if(this.drawPoints[i + 1].y < this.owner.mapY + this.owner.yOffset + 20) {
                  g.drawLine(this.drawPoints[i].x, this.drawPoints[i].y, this.drawPoints[i + 1].x, this.drawPoints[i + 1].y);
               }
            }

            // The hook shows as a 2x2 box only while the line still flies above baseline +10.
            if(this.state == 0 && this.drawPoints[this.segmentCount - 1].y < this.owner.mapY + this.owner.yOffset + 10) {
               ListPanel.fillBox(this.drawPoints[this.segmentCount - 1].x, this.drawPoints[this.segmentCount - 1].y, 2, 2, 0, g);
            }

            // Anchor 3 is Graphics.HCENTER | VCENTER, centring the image on the bobber.
            g.drawImage(FishingScene.getInstance().castImage, this.drawPoints[this.segmentCount - 2].x, this.drawPoints[this.segmentCount - 2].y, 3);
            if(this.reeling && this.biteTimer > 0) {
               // animFrame cycles 0 to 5, so animFrame / 3 picks frame 0 or 1, each held for 3
               // paints.
               ++this.animFrame;
               if(this.animFrame >= 6) {
                  this.animFrame = 0;
               }

               FishingScene.getInstance().sprite.draw(0 + this.animFrame / 3, this.drawPoints[this.segmentCount - 2].x + 2, this.drawPoints[this.segmentCount - 2].y + 4, 0, 24, g);
               ItemDef2 def;
               // biteTimer serves as the item id; the item blinks above the owner on frames whose
               // remainder by 10 is 6 to 9.
               if(GameScreen.frameCounter % 10 > 5 && (def = ItemTable.getItem(this.biteTimer)) != null) {
                  def.draw(g, this.owner.mapX * SoftKeyScreen.scale, this.owner.mapY - 55 * SoftKeyScreen.scale, 3);
               }
            }
         }

         if(SoftKeyScreen.scale > 1) {
            g.translate(0, -this.owner.mapY);
         }

      }
   }

   public static void clears() {
      baseTension = 0;
      ripplePalette = null;
   }
}

/*
 * A board unit whose images and animation rows come from the Animal entry that FarmCache returns
 * for typeId. update drives a small state machine: an idle unit (state 0, or 2 after a random
 * roll) waits out delayTicks, then takes a target, faces it and switches to state 1. In state 1,
 * moveAlongHeading moves it in a straight line from its recorded origin until it covers the
 * distance or tryMove reports true, and stop then returns it to idle. pickTarget and prepareMove
 * are empty here, so target has to be set before update first reaches the targeting step.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameScreen;

public class MovingUnit
extends Actor
{
    public Move target;
    public int steps;
    public int heading;
    public int distToTarget;
    public int imageIndex;
    public int delayTicks;
    public boolean active;
    public int elapsedTicks;
    public int healthPercent;
    public boolean finished;
    public boolean[] arrowFlags;
    public byte typeId;
    public int hits;
    
    public MovingUnit() {
        this.imageIndex = 0;
        this.active = false;
        this.arrowFlags = new boolean[2];
        this.hits = 0;
        super.type = 2;
    }
    
    public void onTick() {
    }
    
    public MovingUnit(final int layer, final byte typeId) {
        this.imageIndex = 0;
        this.active = false;
        this.arrowFlags = new boolean[2];
        this.hits = 0;
        super.type = 2;
        this.setPosition(0, 0);
        super.initState = super.state = 0;
        super.layer = layer;
        this.imageIndex = 0;
        super.speed = 4;
        super.velY = super.speed;
        super.maxSpeed = 1;
        this.typeId = typeId;
        // A random starting frame from 0 to 11 puts units created together out of step in the
        // 12-frame cycle.
        super.frame = MathUtil.randomInt(12);
    }
    
    @Override
    public void paint(final Graphics graphics) {
        if (super.mapX * Entity.tileSize + 30 >= Camera.scrollX && super.mapX * Entity.tileSize - 30 <= Camera.scrollX + GameScreen.screenWidth) {
            final Animal animal;
            final Image image;
            if ((image = ItemTable.getImage((animal = FarmCache.findEntry(this.typeId)).frames[this.imageIndex])) == null) {
                return;
            }
            if (super.flags == 0) {
                // flags caches the height of one row, image height divided by animal.rowCount; 0
                // means not yet computed.
                super.flags = (short)(image.getHeight() / animal.rowCount);
            }
            image.getWidth();
            // The source row is moveTable[state][frame] times the row height, and initState is
            // passed as the drawRegion transform. Anchor 17 (TOP | HCENTER) is used for kind 4 and
            // 33 (BOTTOM | HCENTER) for the rest.
            graphics.drawRegion(image, 0, animal.moveTable[super.state][super.frame] * super.flags, image.getWidth(), super.flags, super.initState, super.mapX * Entity.tileSize, super.mapY * Entity.tileSize, (animal.kind != 4) ? 33 : 17);
            super.paint(graphics);
            int spriteHeight = super.flags + 2;
            if (World.targetActor == this) {
                if (this.type == 7) {
                    spriteHeight = 10;
                }
                final int extraWidth = this.imageIndex * 5;
                if (this.arrowFlags[0]) {
                    FarmScreen.iBSprite.draw(0, (this.mapX - 10) * Entity.tileSize, (this.mapY - spriteHeight - 22) * Entity.tileSize, 0, 3, graphics);
                }
                if (this.arrowFlags[1]) {
                    FarmScreen.iBSprite.draw(1, (this.mapX + 10) * Entity.tileSize, (this.mapY - spriteHeight - 22) * Entity.tileSize, 0, 3, graphics);
                }
                // The outer box is extraWidth + 22 wide and the inner fill is healthPercent
                // percent of extraWidth + 20; e.g. imageIndex 2 at 50 percent gives 32 and 15,
                // times tileSize.
                ListPanel.fillBox((this.mapX - 10 - extraWidth / 2) * Entity.tileSize, (this.mapY - spriteHeight - 18) * Entity.tileSize, (extraWidth + 22) * Entity.tileSize, 4 * Entity.tileSize, 1, graphics);
                ListPanel.fillBox((this.mapX - 9 - extraWidth / 2) * Entity.tileSize, (this.mapY - spriteHeight - 17) * Entity.tileSize, this.healthPercent * (extraWidth + 20) / 100 * Entity.tileSize, 2 * Entity.tileSize, 65280, graphics);
                // The remaining count is shown as its quotient and remainder by 60 while not
                // exceeded; e.g. growTime 3 with 100 elapsed leaves 80, printed 1:20.
                final int timeLeft = FarmCache.findEntry(this.typeId).growTime * 60 - this.elapsedTicks;
                if (this.elapsedTicks <= FarmCache.findEntry(this.typeId).growTime * 60) {
                    GameScreen.tinyFont.drawString(graphics, new StringBuffer(String.valueOf(timeLeft / 60)).append(":").append(timeLeft - timeLeft / 60 * 60).toString(), this.mapX * Entity.tileSize, (this.mapY - spriteHeight - 13) * Entity.tileSize, 2);
                }
            }
        }
    }
    
    @Override
    public void update() {
        super.frame++;
        if (super.frame >= 12) {
            super.frame = 0;
        }
        this.prepareMove();
        if (super.state != 1) {
            // At frame 0 an idle unit rolls randomInt(5 + (typeId - 50) * 5), and only a 2 keeps
            // state 2 with a random facing; typeId 50 gives a 1 in 5 chance, 51 a 1 in 10 chance.
            if (super.frame == 0) {
                super.state = (byte)MathUtil.randomInt(5 + (this.typeId - 50) * 5);
                if (super.state != 2) {
                    super.state = 0;
                }
                else {
                    super.initState = (byte)MathUtil.randomPick(0, Actor.DEFAULT_STATE);
                }
            }
            // While the delay runs, the method returns before super.update.
            if (this.delayTicks > 0) {
                --this.delayTicks;
                return;
            }
            this.pickTarget();
            if (this.target.x > super.mapX) {
                super.initState = 0;
            }
            else {
                super.initState = Actor.DEFAULT_STATE;
            }
            this.aimAtTarget();
            super.state = 1;
        }
        else {
            this.moveAlongHeading();
        }
        super.update();
    }
    
    public void pickTarget() {
    }
    
    public void prepareMove() {
    }
    
    public void moveAlongHeading() {
        // The position is recomputed from the origin (targetX, targetY) as steps times the
        // 1024-scaled cosine and sine, with the y term negated; e.g. heading 0, steps 5 and
        // maxSpeed 1 give offset 5, 0.
        final int n = super.maxSpeed * (this.steps * MathUtil.cos(MathUtil.normalizeAngle(this.heading)) >> 10);
        final int n2 = -super.maxSpeed * (this.steps * MathUtil.sin(MathUtil.normalizeAngle(this.heading))) >> 10;
        // When tryMove reports true, velocity is applied only if tryWallStep also reports true,
        // and the move ends either way.
        if (this.tryMove(n, n2)) {
            if (this.tryWallStep(n, n2)) {
                super.mapX += super.velX;
                super.mapY += super.velY;
            }
            this.stop();
        }
        else {
            super.mapX = super.targetX + n;
            super.mapY = super.targetY + n2;
            final int travelled = MathUtil.distance(super.targetX, super.targetY, super.mapX, super.mapY);
            ++this.steps;
            if (travelled > this.distToTarget) {
                this.stop();
            }
        }
    }
    
    public void aimAtTarget() {
        // The y difference is negated to match the negated sine term in moveAlongHeading.
        this.distToTarget = MathUtil.distance(super.mapX, super.mapY, this.target.x, this.target.y);
        this.heading = MathUtil.atan2Degrees(this.target.x - super.mapX, -(this.target.y - super.mapY));
    }
    
    public void spawnTarget() {
        // The shift multiplies by 4, so mapWidth 10 gives x in 0..236 in steps of 4.
        this.target = new Move(MathUtil.randomInt(World.mapWidth * 6) << 2, MathUtil.randomInt(World.mapHeight * 6) << 2);
    }
    
    public void stop() {
        // The current position becomes the origin for the next move, and velocity and step count
        // go back to zero.
        super.state = 0;
        super.targetX = super.mapX;
        super.targetY = super.mapY;
        super.velX = 0;
        super.velY = 0;
        this.steps = 0;
    }
}

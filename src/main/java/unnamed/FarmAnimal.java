/*
 * Drives a companion sprite that trails its owner unit. update() advances the animation frame,
 * queues a waypoint beside the owner whenever the owner has moved more than 40 from the last
 * recorded spot, and then either counts down an idle delay or walks toward the current target.
 * spawnTarget() takes the oldest waypoint or a small random sideways step and clamps it to the
 * map. stop(), reached when a walk passes its distance, restarts the idle countdown or, while
 * waypoints remain, starts the next leg at once. The two images and the frame table are static,
 * shared by all instances, built by cinitclone and dropped by clears.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.GameScreen;

/**
 * A moving unit that follows and wanders around its owner unit.
 */
public final class FarmAnimal extends MovingUnit
{
    /** The unit that this animal follows and wanders around. */
    public Unit owner;
    /**
     * Move points near the owner, oldest first; update appends them and spawnTarget consumes index
     * 0.
     */
    private Vector waypoints;
    /**
     * Owner position, plus the chosen sideways step, recorded when the last waypoint was queued;
     * both start at 0, so the first owner move more than 40 from the origin queues a waypoint.
     */
    private int lastX;
    private int lastY;
    /** Speed level. Higher = faster movement. */
    private int speedLevel;
    /** Vertical bobbing offset in pixels for wading/water animation. */
    private int bobOffset;
    /** Current direction of the bob animation (1 = down, -1 = up). */
    private int bobDirection;
    /**
     * Set in the constructor when the owner's sprite has a first Y offset below -20; it selects
     * image 0, enables bobbing and forces state 2 while idle.
     */
    private boolean facingLeft;
    /**
     * Two images shared by every instance, loaded by cinitclone and nulled by clears.
     */
    private static Image[] sprites;
    /**
     * Indexed [state][frame], so state must stay within 0 to 2 and frame below 12; each entry
     * selects an index into the owner's sprite frameIndices and offsets.
     */
    private static byte[][] frameIndexes;

    static {
        // Registers id 3, which Static maps back to this class's cinitclone and clears.
        Static.regClass(3);
        cinitclone();
    }

    /**
     * Builds the frame table and loads both shared images; the archive is closed right after the
     * two reads.
     */
    public static void cinitclone() {
        byte[] tmp1 = new byte[12];
        tmp1[9] = 1;
        tmp1[10] = 1;
        tmp1[11] = 1;
        tmp1[5] = 1;
        tmp1[4] = 1;
        tmp1[3] = 1;
        byte[] tmp2 = { 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3 };
        byte[] tmp3 = { 2, 2, 2, 3, 3, 3, 2, 2, 2, 3, 3, 3 };
        // Row order fixes the state mapping: state 0 reads tmp2, state 1 reads tmp1, state 2 reads
        // tmp3.
        frameIndexes = new byte[][] { tmp2, tmp1, tmp3 };
        sprites = new Image[2];
        ResourceArchive.load("/effect.av");
        sprites[0] = ResourceArchive.getImage("s1");
        sprites[1] = ResourceArchive.getImage("s2");
        ResourceArchive.close();
    }

    /**
     * Starts at a random point centred on the owner; with the owner at (100, 50) and randomInt
     * returning 10 and 5, the start is (70, 35).
     */
    public FarmAnimal(Unit who) {
        waypoints = new Vector();
        type = 4;
        ResourceArchive.load("/farm.av");
        ResourceArchive.close();
        owner = who;
        target = new Move();
        target.x = owner.mapX -40 + MathUtil.randomInt(80);
        target.y = owner.mapY -20 +  MathUtil.randomInt(40);
        // The walk origin (targetX, targetY) and the current position both begin at the start
        // point.
        targetX = target.x;
        mapX = target.x;
        targetY = target.y;
        mapY = target.y;
        AnimatedSprite sw = ItemTable.getSprite((owner).lastItem);
        // speedLevel sets the frame rate in update: level 0 advances the frame every third tick,
        // level 1 every second tick, level 2 every tick.
        speedLevel = sw.spriteIndex;

        if ((sw.offsetsY[0] < -20)) {
            facingLeft = true;
            bobDirection = 1;
        }
    }

    /**
     * Takes the oldest waypoint if any, otherwise a random x step kept only if the result stays
     * within 35 of the player's x, with y reset to the current row. Then only the first matching
     * bound check is applied, 24 map units per tile, so one call never corrects both x and y.
     */
    public final void spawnTarget() {
        int distX;

        if (waypoints.size() > 0) {
            Move next = (Move) (waypoints.elementAt(0));
            target.x = next.x;
            target.y = next.y;
            waypoints.removeElementAt(0);
        } else {
            distX = MathUtil.randomInt(20) - 10;
            // Example: target.x 100, step 6, player x 120 gives |106 - 120| = 14, so the step is
            // kept; player x 150 gives 44, so the step becomes 0.
            distX = (MathUtil.absValue((target.x + distX) - GameMidlet.player.mapX) < 35) ? distX : 0;
            target.x += distX;
            target.y = mapY;
        }

        if (target.x < 0) {
            target.x = 5;
        } else if (target.x > (World.mapWidth * 24)) {
            target.x = ((World.mapWidth * 24) - 5);
        } else if (target.y < 0) {
            target.y = 5;
        }
        else {
            if (target.y > ((World.mapHeight * 24) - 24)) {
                target.y =
                    ((World.mapHeight * 24) - 30);
            }
        }
    }

    /**
     * Same result as spawnTarget.
     */
    public final void pickTarget() {
        spawnTarget();
    }

    /**
     * Per-tick step: animate, bob, queue owner waypoints, then idle while state is not 1 or move
     * along the heading while it is 1.
     */
    public final void update() {
        if ((GameScreen.frameCounter % (3 - (speedLevel))) == 0) {
            ++frame;
        }

        // Bobs only while walking on the origin row with facingLeft set; the direction flips after
        // passing 3, so the offset swings between -4 and 4.
        if (((state) == 1) && (mapY == targetY) && (facingLeft)) {
            if (bobDirection == 1) {
                ++bobOffset;
                if (bobOffset > 3) {
                    bobDirection = -1;
                }
            } else {
                --bobOffset;
                if (bobOffset < -3) {
                    bobDirection = 1;
                }
            }
        }
        // Wraps frame so it stays a valid column of frameIndexes.
        if (frame >= 12) {
            frame = 0;
        }

        if (lastX != owner.mapX ||
            lastY != owner.mapY) {
            int dist =
                MathUtil.distance(lastX, lastY, owner.mapX, owner.mapY);

            // Queue a waypoint near the owner once it has moved far enough
            if (dist > 40) {
                // Steps to one side of the owner, the side set by the owner's initState; the step
                // is kept only where the tile there is 39, otherwise the waypoint sits on the
                // owner's position.
                int distX = 10 + MathUtil.randomInt(20);
                if (owner.initState == 0) {
                    distX = -(10 + MathUtil.randomInt(20));
                }
                distX =
                        (World.tileAt(owner.mapX + distX, owner.mapY) ==
                                39) ? distX : 0;
                waypoints.addElement(new Move(owner.mapX +
                                distX, owner.mapY));
                lastX =
                        owner.mapX + distX;
                lastY =
                        owner.mapY;
            }
        }
        if ((state) != 1) {
            if (delayTicks > 0) {
                // At each frame wrap a new idle pose is rolled: a roll of 2 keeps state 2 and
                // picks a random initState, and any other roll gives state 0; facingLeft then
                // forces state 2.
                if (frame == 0) {
                    state =
                            (byte)(MathUtil.randomInt(3 + (speedLevel << 1)));
                    if ((state) != 2) {
                        state = 0;
                    } else {
                        initState =
                                (byte)(MathUtil.randomPick(0, Actor.DEFAULT_STATE));
                    }
                    if ((facingLeft)) {
                        state = 2;
                    }
                }

                --delayTicks;
                // If the owner drifts more than 35 away, the idle ends early; with delayTicks at 0
                // the next tick picks a target and walks at maxSpeed 4.
                if (MathUtil.distance(mapX, mapY, owner.mapX, owner.mapY) > 35) {
                    super.stop();
                    delayTicks = 0;
                    maxSpeed = 4;
                }
                return;
            }

            spawnTarget();

            // initState is later passed to drawRegion as the transform: 0 when the target lies to
            // the right, Actor.DEFAULT_STATE otherwise.
            if (target.x > mapX) {
                initState =
                        0;
            } else {
                initState =
                        Actor.DEFAULT_STATE;
            }

            aimAtTarget();
            state =
                    1;
        } else {
            moveAlongHeading();
        }
    }

    /**
     * Starts an idle of 50 plus randomInt(100) ticks, or, if waypoints are queued, chains straight
     * into the next leg with no delay, steps reset to 1 and maxSpeed 2 + speedLevel.
     */
    public final void stop() {
        super.stop();
        delayTicks = 50 + MathUtil.randomInt(100);
        if (waypoints.size() > 0) {
            spawnTarget();
            if (target.x > mapX) {
                initState =
                        0;
            } else {
                initState =
                        Actor.DEFAULT_STATE;
            }
            aimAtTarget();
            state =
                    1;
            delayTicks = 0;
            steps = 1;
            maxSpeed = 2 + speedLevel;
        } else {
            maxSpeed = 1 + MathUtil.randomInt(speedLevel);
        }
    }

    /**
     * Draws only within 15 units of the visible strip and while the owner is not frozen: first the
     * chosen shared image one unit above, then the current frame region shifted by the sprite
     * offsets and bobOffset, all scaled by Entity.tileSize.
     */
    public final void paint(Graphics g) {
        if ((mapX + 15) * Entity.tileSize >= Camera.scrollX &&
            (mapX - 15) * Entity.tileSize <= Camera.scrollX + GameScreen.screenWidth &&
            !(owner).frozen) {
            AnimatedSprite sw = ItemTable.getSprite((owner).lastItem);
            Frame frameInfo =
                ItemTable.frames[sw.frameIndices[frameIndexes[state][frame]]];
            g.drawImage(sprites[((facingLeft)) ? 0 : 1]
                        , Entity.tileSize * mapX, Entity.tileSize * (mapY - 1),
                        Graphics.HCENTER | Graphics.VCENTER);
            g.drawRegion(ItemTable.getSheet((int) frameInfo.imageId).image,
                         Entity.tileSize * frameInfo.srcX,
                         Entity.tileSize * frameInfo.srcY,
                         Entity.tileSize * frameInfo.width,
                         Entity.tileSize * frameInfo.height,
                         initState,
                         Entity.tileSize * mapX +
                         Entity.tileSize *
                         sw.offsetsX[frameIndexes[state][frame]],
                         Entity.tileSize * (mapY + bobOffset) +
                         Entity.tileSize *
                         sw.offsetsY[frameIndexes[state][frame]], 0);
        }
    }

    /**
     * Draws at a caller-given point: a 20-wide bar above the sprite filled in proportion to
     * percentHp, e.g. 45 fills 45 * 20 / 100 = 9 pixels, then the image and the frame.
     */
    public final void paintHealthBar(Graphics g, int x, int y, int percentHp) {
        AnimatedSprite sw = ItemTable.getSprite((owner).lastItem);
        Frame frameInfo =
            ItemTable.frames[sw.frameIndices[frameIndexes[state][frame]]];
        int barY = y + sw.offsetsY[frameIndexes[state][frame]];
        ListPanel.fillBox(x - 10, barY - 10, 20, 3, 11381824, g);
        g.setColor(11072024);
        g.drawRect(x - 10, barY - 10, 20, 3);
        ListPanel.fillBox(x - 9, barY - 9, ((percentHp) * 20) / 100, 2, 16644608, g);
        g.drawImage(sprites[((facingLeft)) ? 0 : 1]
                    , x,
                    y - 1, Graphics.HCENTER | Graphics.VCENTER);
        g.drawRegion(ItemTable.getSheet((int) frameInfo.imageId).image,
                     Entity.tileSize * frameInfo.srcX,
                     Entity.tileSize * frameInfo.srcY,
                     Entity.tileSize * frameInfo.width,
                     Entity.tileSize * frameInfo.height, initState, x +
                     Entity.tileSize *
                     sw.offsetsX[frameIndexes[state][frame]],
                     barY + bobOffset, 0);
    }

    /**
     * Position is recomputed from the walk origin each tick, not accumulated: the offset is speed
     * times steps times the cosine or sine of the heading, shifted right by 10, i.e. divided by
     * 1024; steps grows by one each tick, and the walk ends through stop() once the distance from
     * the origin exceeds distToTarget.
     */
    public final void moveAlongHeading() {
        // Speed is scaled by the owner's percentage unless it is 70 or more
        int speed = maxSpeed * (owner).weapon / 100;
        if (((owner).weapon) >= 70) {
            speed = maxSpeed;
        }
        // Example: maxSpeed 4 with owner.weapon 30 gives 4 * 30 / 100 = 1, while weapon 20 gives
        // 0, raised to 1 here so the unit still moves.
        if (speed < 1) {
            speed = 1;
        }
        int h = speed * (steps * MathUtil.cos(MathUtil.normalizeAngle(heading)) >> 10);
        int v = -speed * (steps * MathUtil.sin(MathUtil.normalizeAngle(heading))) >> 10;
        mapX = targetX + h;
        mapY = targetY + v;

        int f = MathUtil.distance(targetX, targetY, mapX, mapY);
        ++steps;
        if (f > distToTarget) {
            stop();
        }
    }

    /**
     * After this, cinitclone must run again before any instance is painted.
     */
    public static void clears() {
        sprites = null;
        frameIndexes = null;
    }
}

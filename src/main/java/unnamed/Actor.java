package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for entities that move on the world map.
 * Extends Entity with a target position, velocity, movement state,
 * and an attached effect.
 */
public class Actor extends Entity {
    static {
        Static.regClass(76);
        cinitclone();
    }

    public int layer;

    /** Display label. */
    public String label = "";

    public int frame;

    public byte speed = 7;

    public byte dirX;

    public byte dirY;

    /** Target X position. */
    public int targetX;

    /** Target Y position. */
    public int targetY;

    /** Velocity X component for smooth movement. */
    public int velX = 0;

    /** Velocity Y component for smooth movement. */
    public int velY = 0;

    /** Speed applied to the velocity when moving. */
    public int maxSpeed = 4;

    /** Movement state: -1 blocks movement, 1 while moving; 2, 4 and 10 are kept by tryMove. */
    public byte state = 0;

    /** Initial value for initState; set to 2 by cinitclone. */
    public static byte DEFAULT_STATE;

    /** Initialized from DEFAULT_STATE. */
    public byte initState = DEFAULT_STATE;

    /** Attached effect drawn above the entity. */
    public ChatBubble effect;

    public static void cinitclone() {
        DEFAULT_STATE = 2;
    }

    /**
     * Renders the attached effect.
     * @param g graphics context
     */
    public void paint(Graphics g) {
        if (this.effect == null) return;
        this.effect.paint(g);
    }

    /**
     * Sets both the current and the target position.
     * @param x target X coordinate
     * @param y target Y coordinate
     */
    public final void setPosition(int x, int y) {
        targetX = x;
        mapX = x;
        targetY = y;
        mapY = y;
    }

    /**
     * Moves the attached effect above the entity and drops it once it has finished.
     */
    public void update() {
        if (effect != null) {
            effect.setAnchor(mapX, mapY - 45);
            if (effect.tick()) effect = null;
        }
    }

    /**
     * Attempts to move the entity in the given direction.
     * If the target tile is walkable, sets velocity for smooth movement.
     * Otherwise zeroes the velocity.
     * @param dx desired movement delta X
     * @param dy desired movement delta Y
     * @return true if movement was blocked
     */
    public boolean tryMove(int dx, int dy) {
        if (state == -1) {
            velX = 0;
            velY = 0;
            return true;
        }

        if (state != 10 && state != 2 && state != 4) {
            state = 0;
        }

        if (state == 0 || state == 1) {
            state = 1;
            int x = mapX;
            int y = mapY;
            if (type == 2) {
                x = targetX;
                y = targetY;
            }

            if (World.isBlockedAt(x + dx, y + dy)) {
                if (dx != 0) {
                    velX = dx > 0 ? maxSpeed : -maxSpeed;
                }
                if (dy != 0) {
                    velY = dy > 0 ? maxSpeed : -maxSpeed;
                }
                return false;
            }
            velX = 0;
            velY = 0;
            return true;
        }

        velX = 0;
        velY = 0;
        return true;
    }

    /**
     * When both tiles on one side of the path are of type 39, moves the actor
     * sideways toward them and notifies CityScreen.
     * @param dx horizontal movement delta
     * @param dy vertical movement delta
     * @return true if such a step was started
     */
    public final boolean tryWallStep(int dx, int dy) {
        if (state != 0 && state != 1) return false;
        int checkX = mapX;
        if (type == 0) {
            checkX += dx < 0 ? -7 : 7;
        }

        if (dx != 0) {
            int blockAhead = World.tileAt(checkX + dx, mapY - 24);
            int blockBehind = World.tileAt(checkX, mapY - 24);
            if (blockAhead == 39 && blockBehind == 39) {
                velY = -maxSpeed;
                targetX = checkX;
                CityScreen.getInstance();
                CityScreen.sendCurrentPosition();
                return true;
            }
            blockAhead = World.tileAt(checkX + dx, mapY + 24);
            blockBehind = World.tileAt(checkX, mapY + 24);
            if (blockAhead == 39 && blockBehind == 39) {
                velY = maxSpeed;
                targetX = checkX;
                CityScreen.getInstance();
                CityScreen.sendCurrentPosition();
                return true;
            }
        } else if (dy != 0) {
            int blockAhead = World.tileAt(checkX - 24, mapY + dy);
            int blockBehind = World.tileAt(checkX - 24, mapY);
            if (blockAhead == 39 && blockBehind == 39) {
                velX = -maxSpeed;
                targetY = mapY;
                CityScreen.getInstance();
                CityScreen.sendCurrentPosition();
                return true;
            }
            blockAhead = World.tileAt(checkX + 24, mapY + dy);
            blockBehind = World.tileAt(checkX + 24, mapY);
            if (blockAhead == 39 && blockBehind == 39) {
                velX = maxSpeed;
                targetY = mapY;
                CityScreen.getInstance();
                CityScreen.sendCurrentPosition();
                return true;
            }
        }
        return false;
    }

    /**
     * Resets the static default state.
     */
    public static void clears() {
        DEFAULT_STATE = 0;
    }
}

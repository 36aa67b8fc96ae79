/*
 * Base for map objects holding a position, type byte and flags; update and paint do nothing unless
 * overridden.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Entity {
    public int mapX;
    public int mapY;
    public byte type = 0;
    public static int tileSize;
    public short flags = 0;

    static {
        Static.regClass(11);
        cinitclone();
    }

    public static void cinitclone() {
        // Static, so one value serves every entity until clears zeroes it.
        tileSize = SoftKeyScreen.scale;
    }

    public void update() {
    }

    public void paint(Graphics graphics) {
    }

    public static void clears() {
        tileSize = 0;
    }
}

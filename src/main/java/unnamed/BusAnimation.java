/*
 * Animates a bus that appears to the right of the player at the bottom of the map, brakes to a
 * stop, lets the player off and then speeds away to the left. start() places the bus and freezes
 * the camera, update() moves and brakes it by one step per call, and paint() draws the one shared
 * image at the screen scale. Position, speed and counters belong to the instance, while active,
 * direction, side and arrived are static and keep their values until clears().
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.GameScreen;

public final class BusAnimation {

    private static Image busImage;
    private int x;
    private int y;
    private int speed;
    private int timer;
    private int counter;
    /**
     * 1 while braking and -1 after the stop, when update's speed -= direction starts adding to the
     * speed; 0 after clears().
     */
    private static byte direction = 0;
    private static byte side = 0;
    public static Move player = null;
    public static boolean active = false;
    private static boolean arrived = false;

    static {
        Static.regClass(7);
        cinitclone();
    }

    public static void cinitclone() {
        active = false;
        arrived = false;
        ResourceArchive.load("/home.av");
        busImage = ResourceArchive.getImage("bus");
        ResourceArchive.close();
    }

    /**
     * Does nothing while a run is active or while the player's layer is -1. The bus starts 300
     * units right of the static player's x and 67 above the map's bottom edge.
     */
    public final void start(byte startSide) {
        if (!active && GameMidlet.player.layer != -1) {
            side = startSide;
            if (startSide == 1)
                Camera.scrollX = player.x * SoftKeyScreen.scale - GameScreen.centerX;

            y = World.mapHeight * World.tileSize - 67;
            x = player.x + 300;
            timer = 15;
            speed = 15;
            counter = 0;
            direction = 1;
            active = true;
            GameMidlet.player.setStateCode((byte) -1);
            Camera.frozen = true;
            arrived = false;
            if (side == 1) {
                GameMidlet.player.frozen = true;
            }
        }
    }

    public final void paint(Graphics g) {
        int offset = 0;
        if (speed > 1) {
            // Bobs the bus down 1 pixel for 3 of every 6 frames while its speed is above 1.
            offset = GameScreen.frameCounter % 6 < 3 ? 1 : 0;
        }

        // Anchor 17 is TOP | HCENTER, so x is the bus's centre and y is its top edge.
        g.drawImage(busImage, this.x * SoftKeyScreen.scale, (this.y + offset) * SoftKeyScreen.scale, 17);
    }

    public final void update() {
        // Holds only when side and direction are both -1, so for side -1 dialog screen 8 opens
        // once, after the stop.
        if ((direction == 1 && side == 1 || direction == -1 && side == -1) && side == -1 && !arrived) {
            Dialog.getInstance().changeScreen(8);
            arrived = true;
            GameMidlet.player.frozen = true;
        }

        this.x -= this.speed;
        // With timer 15 and speed 15, each frame adds |15 - 7| = 8, so speed drops to 14 after
        // three frames.
        this.counter += MathUtil.absValue(this.timer - this.speed / 2);
        // the bus slows down step by step; at zero speed the player gets off and it drives away
        if (this.counter >= 20) {
            this.counter = 0;
            this.speed -= direction;
            // After the flip, each step adds 1 to the speed. With timer 8 the climb ends at 16,
            // where |8 - 16 / 2| adds nothing to counter.
            if (this.speed == 0) {
                direction = -1;
                this.timer = 8;
                GameMidlet.player.setPosition(GameMidlet.player.mapX, (World.mapHeight - 1) * World.tileSize - 5);
                GameMidlet.player.setStateCode((byte) 0);
                Camera.frozen = false;
                GameMidlet.player.frozen = false;
            }
        }

        if ((this.x + 58) * SoftKeyScreen.scale < Camera.scrollX) {
            active = false;
            if (side == -1) {
                GameScreen.showPvipSite();
            }
        }

    }

    public static void clears() {
        busImage = null;
        direction = 0;
        side = 0;
        player = null;
        active = false;
        arrived = false;
    }
}

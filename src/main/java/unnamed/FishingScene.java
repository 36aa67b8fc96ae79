/*
 * Runs the fishing mini-game as a singleton scene over the city screen, which keeps updating and
 * painting underneath. onCastReady finds the bitten player's rod among CityScreen.activeEffects.
 * For the local player it also builds the prompt images and an answer array. Key presses and
 * timeouts go through recordFish, which stores one direction code per prompt. When all are filled
 * it sends them and sets the rod to reeling, which stops input. showResult shows the outcome, and
 * onLeave returns the player to the city.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.GameScreen;

public final class FishingScene extends BaseScene
{

    private static FishingScene instance;

    static
    {
        Static.regClass(49);
        cinitclone();
    }

    /**
     * clears nulls the instance, so the next call builds a new scene and reloads its resources.
     */
    public static FishingScene getInstance()
    {
        if (instance == null)
        {
            instance = new FishingScene();
        }
        return instance;
    }
    MenuItem startCommand = new MenuItem("Quăng cần", new CastRodAction(this));
    MenuItem closeCommand = new MenuItem("Đóng", new LeaveFishingAction(this));
    MenuItem finishCommand = new MenuItem("Xong", new FinishFishingAction());

    /**
     * The image and sprite are taken while /effect.av is open, between load and close.
     */
    public FishingScene()
    {
        cmdMid = startCommand;
        ResourceArchive.load("/effect.av");
        castImage = ResourceArchive.getImage("cucphao");
        sprite = SpriteSheet.create("ca", 14 * scale, 14 * scale);
        ResourceArchive.close();
        // maxDelay / 20 = 26 is the offset onCastReady adds to timer.
        maxDelay = 530;
    }
    FishingLine rod = new FishingLine();
    public Image castImage;
    public SpriteSheet sprite;
    public int lastCount;

    /**
     * Moves the player 18 pixels back in the direction set by initState and 10 up, then removes
     * the rod before re-entering the city.
     */
    protected final void onLeave()
    {
        GameMidlet.player.resetAction();
        if (GameMidlet.player.initState == 0)
        {
            GameMidlet.player.mapX -= 18;
        } else
        {
            GameMidlet.player.mapX += 18;
        }
        GameMidlet.player.mapY -= 10;
        Camera.setShake(GameScreen.screenWidth / 10);
        CityScreen.activeEffects.removeElement(rod);
        CityScreen.getInstance().enter();
    }

    public final void update()
    {
        CityScreen.getInstance().update();
        if (!rod.cast || rod.reeling)
        {
            return;
        }
        // A wait longer than timeDelay ms records a 0. onCastReady sets timeDelay to -1 when there
        // is no rod, which disables this.
        if (index < fishes.length && timeDelay > 0 && System.currentTimeMillis() - lastTime > timeDelay)
        {
            System.out.println("update delay");
            recordFish(0);
        }
        // From 2, waitTicks goes 1, 0, -1, so pose 1 is set on the third update and then every
        // update, since the count resets to 0.
        if (GameMidlet.player.state == 2)
        {
            waitTicks--;
            if (waitTicks < 0)
            {
                waitTicks = 0;
                rod.setPose(1);
            }
        }
    }
    int maxDelay;
    private int fishX;
    private int fishY;
    private Image frames[];
    private long lastTime;
    private int waitTicks;
    public int timer;
    /**
     * Index of the prompt being answered; it reaches fishes.length when the answers are sent.
     */
    int index = 0;
    private byte fishes[];
    private short timeDelay;

    public final void onEvent(int keyCode)
    {
        if (!rod.cast || rod.reeling)
        {
            CityScreen.getInstance().onEvent(keyCode);
            return;
        }
        switch (keyCode)
        {
            case 50:
            case 52:
            case 54:
            case 56:
                // keyCode - 48 is the digit, so keys 2, 4, 6 and 8 set flags 2, 4, 6 and 8 for
                // handleInput; other digits are swallowed.
                GameScreen.keyPressedFlags[keyCode - 48] = true;
                // fall through

            case 48:
            case 49:
            case 51:
            case 53:
            case 55:
            case 57:
            default:
                return;
        }
    }

    public final void handleInput()
    {
        if (rod.cast && !rod.reeling)
        {
            // Keys 2, 4, 6 and 8 record codes 2, 1, 3 and 4, one key per call.
            if (GameScreen.consumeKey(2))
            {
                recordFish(2);
            } else if (GameScreen.consumeKey(4))
            {
                recordFish(1);
            } else if (GameScreen.consumeKey(6))
            {
                recordFish(3);
            } else if (GameScreen.consumeKey(8))
            {
                recordFish(4);
            }
        }
        super.handleInput();
    }

    private void recordFish(int direction)
    {
        // Restarts both the timeout in update and the red flash in paint.
        lastTime = System.currentTimeMillis();
        if (index < fishes.length)
        {
            fishes[index] = (byte) direction;
        }
        index++;
        if (GameMidlet.player.state != 2)
        {
            rod.setPose(0);
            waitTicks = 2;
        }
        // Setting reeling makes update, onEvent, handleInput and paint fall back to city
        // behaviour.
        if (index >= fishes.length)
        {
            System.out.println("doFinishFishing");
            rod.setPose(0);
            rod.reeling = true;
            NetworkSender.getInstance().sendBytes(true, fishes);
            GameScreen.showPvipSite();
        }
    }

    public final void paint(Graphics g)
    {
        CityScreen.getInstance().paintOverlay(g);
        if (!rod.cast || rod.reeling)
        {
            super.paint(g);
            return;
        }
        GameScreen.setupClip(g);
        g.translate(-Camera.scrollX, -Camera.scrollY);
        g.setColor(0x82dbf6);
        // The box is red for 30 ms after each answer, then green; only fishY is multiplied by the
        // scale.
        if (frames != null && index < frames.length)
        {
            if (System.currentTimeMillis() - lastTime > 30)
            {
                g.setColor(0x15b833);
            } else
            {
                g.setColor(0xee3b3b);
            }
            g.fillRoundRect(fishX - 1, fishY * SoftKeyScreen.scale - 1, frames[index].getWidth() + 2,
                    frames[index].getHeight() + 2, 5, 5);
            g.drawImage(frames[index], fishX, fishY * SoftKeyScreen.scale, 0);
        }
        super.paint(g);
    }

    public final void onCastReady(int playerId, int delay, short timeDelay, byte imgsBytes[][])
    {
        System.out.println("onCaCanCau: " + playerId);
        FishingLine rod;
        rod = findRod(playerId);
        if (rod == null || rod.state == 0)
        {
            this.timeDelay = -1;
            return;
        }
        // The bite is dropped unless the owner is in state 13 or 2 and the rod is not yet cast.
        if (rod.owner.state != 13 && rod.owner.state != 2)
        {
            return;
        }
        if (rod.cast)
        {
            return;
        }
        rod.cast = true;
        rod.setPose(0);
        rod.owner.state = 2;
        rod.biteTimer = delay;
        GameScreen.addFloatingText("Cắn câu", rod.owner.mapX, rod.owner.mapY - 60, 1, -1);
        // Other players' bites only get the floating text and pose.
        if (playerId == GameMidlet.player.layer)
        {
            lastTime = System.currentTimeMillis();
            index = 0;
            waitTicks = 2;
            frames = new Image[imgsBytes.length];
            fishes = new byte[imgsBytes.length];
            for (int i = 0; i < frames.length; i++)
            {
                frames[i] = Image.createImage(imgsBytes[i], 0, imgsBytes[i].length);
            }
            this.timeDelay = timeDelay;
            System.out.println("timedelay: " + timeDelay);
            // position comes from this scene's own rod, not the one that was bitten
            timer = this.rod.segments[this.rod.segmentCount - 2].x + maxDelay / 20;
            fishX = this.rod.drawPoints[this.rod.segmentCount - 2].x;
            fishY = this.rod.drawPoints[this.rod.segmentCount - 2].y - 30;
        }
    }

    /**
     * Every entry of activeEffects is cast to FishingLine, so any other kind of entry throws
     * ClassCastException.
     */
    public static FishingLine findRod(int layer)
    {
        FishingLine rod;
        for (int i = 0; i < CityScreen.activeEffects.size(); i++)
        {
            rod = (FishingLine) CityScreen.activeEffects.elementAt(i);
            if (rod.owner.layer == layer)
            {
                return rod;
            }
        }
        return null;
    }

    /**
     * Looks in World first, then NeighborRegistry, where the last match wins. With no unit found
     * no panel appears, but the dialog still closes.
     */
    public static void showResult(int playerId, byte level, byte percent, int castCount, short iconId)
    {
        Unit owner;
        owner = World.findUnit(playerId);
        if (owner == null)
        {
            if (NeighborRegistry.items != null)
            {
                for (int i = 0; i < NeighborRegistry.items.size(); i++)
                {
                    if (((Unit) NeighborRegistry.items.elementAt(i)).layer == playerId)
                    {
                        owner = (Unit) NeighborRegistry.items.elementAt(i);
                    }
                }
            }
        }
        if (owner != null)
        {
            Vector list = new Vector();
            list.addElement(new FishInfoPanel("", new ActionImpl(), owner, level, percent, castCount, iconId));
            // One tab, a one-slot Vector array whose slot is null, and the info panel as the list.
            ShopGridScreen.getInstance().init(new String[]
            {
                "Thông tin"
            }, new Vector[1], list);
            ShopGridScreen.getInstance().enter();
        }
        GameScreen.closeDialog();
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        instance = null;
    }
}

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

    public static FishingScene getInstance()
    {
        if (instance == null)
        {
            instance = new FishingScene();
        }
        return instance;
    }
    MenuItem startCommand = new MenuItem("Quăng cần", new LogoutAction(this));
    MenuItem closeCommand = new MenuItem("Đóng", new LeaveFishingAction(this));
    MenuItem finishCommand = new MenuItem("Xong", new FinishFishingAction());

    public FishingScene()
    {
        cmdMid = startCommand;
        ResourceArchive.load("/effect.av");
        castImage = ResourceArchive.getImage("cucphao");
        sprite = SpriteSheet.create("ca", 14 * scale, 14 * scale);
        ResourceArchive.close();
        maxDelay = 530;
    }
    FishingLine rod = new FishingLine();
    public Image castImage;
    public SpriteSheet sprite;
    public int lastCount;

    protected final void onLeave()
    {
        GameMidlet.player.resetAction();
        if (GameMidlet.player.initState == 0)
        {
            ((Entity) GameMidlet.player).mapX -= 18;
        } else
        {
            ((Entity) GameMidlet.player).mapX += 18;
        }
        ((Entity) GameMidlet.player).mapY -= 10;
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
        if (index < fishes.length && timeDelay > 0 && System.currentTimeMillis() - lastTime > timeDelay)
        {
            System.out.println("update delay");
            recordFish(0);
        }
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
        Graphics g2 = g;
        FishingScene tar = this;
        GameScreen.setupClip(g2);
        g2.translate(-Camera.scrollX, -Camera.scrollY);
        g2.setColor(0x82dbf6);
        if (tar.frames != null && tar.index < tar.frames.length)
        {
            if (System.currentTimeMillis() - tar.lastTime > 30)
            {
                g2.setColor(0x15b833);
            } else
            {
                g2.setColor(0xee3b3b);
            }
            g2.fillRoundRect(tar.fishX - 1, tar.fishY * SoftKeyScreen.scale - 1, tar.frames[tar.index].getWidth() + 2,
                    tar.frames[tar.index].getHeight() + 2, 5, 5);
            g2.drawImage(tar.frames[tar.index], tar.fishX, tar.fishY * SoftKeyScreen.scale, 0);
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
        GameScreen.addFloatingText("Cắn câu", ((Entity) rod.owner).mapX, ((Entity) rod.owner).mapY - 60, 1, -1);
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

    public static void showResult(int playerId, byte fishId, byte higherRockets, int count, short material)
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
            list.addElement(new FishInfoPanel("", new ActionImpl(), owner, fishId, higherRockets, count, material));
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

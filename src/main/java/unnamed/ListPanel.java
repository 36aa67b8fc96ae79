/*
 * Holds the layout, selection and scroll state of a list panel that GameScreen.cardRenderer draws,
 * plus static helpers for framed boxes and animated side arrows. A single shared instance comes
 * from getInstance; callers run init to size and centre it, then setSelected and setItemTimer
 * update the selection, scroll position and per-item values, and paint passes all of that to
 * drawList in one call. The static initializer loads the sprite sheets from "/effect.av". clears
 * drops them along with the instance and colours, and cinitclone loads them again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

public final class ListPanel
{
    public int posX;
    public int posY;
    public int width;
    public int height;
    public int itemHeight;
    private int maxItems;
    public int textWidth;
    public static SpriteSheet arrowUpSprite;
    public static SpriteSheet cursorImage;
    public int selected;
    
    public ListPanel() {
        this.itemHeight = 10;
        this.topIndex = 0;
    }
    /**
     * Index of the first visible item; setSelected moves it so the selected item stays inside the
     * visibleCount slots.
     */
    public int topIndex;
    private int visibleCount;
    private int[] itemValues;
    public int[] itemTimers;
    private String text;
    public static int[] panelColors;
    public static ListPanel instance;
    public static byte headerHeight;
    private static int animTick;
    
    static {
        Static.regClass(46);
        cinitclone();
    }
    
    public static void cinitclone() {
        ResourceArchive.load("/effect.av");
        SpriteSheet.create("round", 8, 8);
        ListPanel.arrowUpSprite = SpriteSheet.create("arrowup", 9, 6);
        ListPanel.cursorImage = SpriteSheet.create("ar2", 4 * SoftKeyScreen.scale, 6 * SoftKeyScreen.scale);
        ResourceArchive.close();
        animTick = 0;
    }
    
    public static ListPanel getInstance() {
        if (ListPanel.instance == null) {
            ListPanel.instance = new ListPanel();
        }
        return ListPanel.instance;
    }
    
    public final void init(final String s, final int width, final int height, final int maxItems) {
        // Header height is 24 at scale 1 plus 6 per extra scale step, raised to font height plus 4
        // per scale if that is larger; e.g. scale 2 gives 30, but a font 28 high raises it to 36.
        ListPanel.headerHeight = (byte)(24 + (SoftKeyScreen.scale - 1) * 6);
        if (ListPanel.headerHeight < GameScreen.font.getHeight() + 4 * SoftKeyScreen.scale) {
            ListPanel.headerHeight = (byte)(GameScreen.font.getHeight() + 4 * SoftKeyScreen.scale);
        }
        if (GameScreen.instance != null && GameScreen.menuEnabled) {
            this.itemHeight = 17;
        }
        else {
            this.itemHeight = 10;
        }
        this.itemHeight *= SoftKeyScreen.scale;
        this.width = width;
        this.height = height;
        this.maxItems = maxItems;
        if (s != null) {
            this.text = s;
            // The title is cut to its first 10 characters only when it is both wider than width -
            // 50 and longer than 10 characters.
            if (GameScreen.font.stringWidth(this.text) > this.width - 50 && this.text.length() > 10) {
                this.text = this.text.substring(0, 10);
            }
            this.textWidth = GameScreen.font.stringWidth(this.text) + 10 + (SoftKeyScreen.scale - 1) * 70;
        }
        // With a null title the previous textWidth is kept, but it is still raised to at least 40.
        if (this.textWidth < 40) {
            this.textWidth = 40;
        }
        this.centerPanel();
        this.selected = 0;
        this.itemValues = new int[this.maxItems];
        this.itemTimers = new int[this.maxItems];
        for (int i = 0; i < this.maxItems; ++i) {
            this.itemValues[i] = 0;
        }
        // Number of item slots that fit, one per itemHeight, in the width left beside the text;
        // e.g. width 200, textWidth 60 and itemHeight 20 give 7.
        this.visibleCount = (this.width - this.textWidth) / this.itemHeight;
        this.topIndex = 0;
    }
    
    public final void centerPanel() {
        this.posX = GameScreen.centerX - this.width / 2;
        this.posY = (GameScreen.screenHeight - BaseScene.margin) / 2 - this.height / 2;
    }
    
    /**
     * Does nothing for the selected index; otherwise it stores the value and a random timer from 0
     * to 19, both of which drawList reads.
     */
    public final void setItemTimer(final int value, final int index) {
        if (index == this.selected) {
            return;
        }
        this.itemValues[index] = value;
        this.itemTimers[index] = MathUtil.randomInt(20);
    }
    
    public final void setSelected(final String text, final int selected) {
        if (this.itemValues != null && selected < this.itemValues.length) {
            this.itemValues[selected] = 0;
        }
        this.text = text;
        final int n = GameScreen.font.stringWidth(this.text) + 10;
        // textWidth only grows here: a narrower text keeps the old width and slot count.
        if (n > this.textWidth) {
            this.visibleCount = (this.width - (this.textWidth = n)) / this.itemHeight;
        }
        this.selected = selected;
        // Past the first visibleCount items, the selection becomes the last visible slot; e.g.
        // visibleCount 5 and selected 7 give topIndex 3, showing items 3..7. A selection above
        // topIndex scrolls up to it.
        if (this.selected >= this.visibleCount && this.visibleCount > 0) {
            this.topIndex = this.selected - (this.visibleCount - 1);
        }
        if (this.selected < this.topIndex) {
            this.topIndex = this.selected;
        }
    }
    
    /**
     * Replaces both arrays with zeroed ones of the new size and drops the earlier values; selected
     * and topIndex are not changed.
     */
    public final void setItemCount(final int maxItems) {
        this.itemValues = new int[maxItems];
        this.itemTimers = new int[maxItems];
        this.maxItems = maxItems;
    }
    
    public final void paint(final Graphics graphics) {
        GameScreen.cardRenderer.drawList(graphics, this.posX, this.posY, this.height, this.width, this.selected, this.topIndex, this.itemHeight, this.textWidth, ListPanel.headerHeight, this.maxItems, this.visibleCount, this.itemTimers, this.itemValues, this.text);
    }
    
    public static void drawPanel(final Graphics graphics, final int x, final int y, final int width, final int height) {
        // The inner panel is inset 3 pixels on every side, so it is 6 smaller in each direction;
        // panelColors needs at least four entries by this point.
        CardRenderer.drawRoundPanel(graphics, x, y, width, height, ListPanel.panelColors[0], ListPanel.panelColors[1], 0);
        CardRenderer.drawRoundPanel(graphics, x + 3, y + 3, width - 6, height - 6, ListPanel.panelColors[2], ListPanel.panelColors[3], 1);
    }
    
    public static void drawFrame(final Graphics graphics, final int x, final int y, final int width, final int height) {
        fillBox(x, y, width, height, 14279153, graphics);
    }
    
    /**
     * The arrows drift outward by animTick / 5, so 0, 1 or 2 pixels over a 15-call cycle. The
     * counter is shared, so drawing two pairs in one frame advances it twice.
     */
    public static void drawSideArrows(final Graphics graphics, final int frame, final int x, final int y, final int width) {
        ListPanel.cursorImage.draw(frame, x - ListPanel.animTick / 5, y, 0, graphics);
        ListPanel.cursorImage.draw(frame, x + width + ListPanel.animTick / 5, y, 3, graphics);
        if (++ListPanel.animTick >= 15) {
            ListPanel.animTick = 0;
        }
    }
    
    public static void drawOutlinedBox(final Graphics graphics, final int x, final int y, final int width, final int height) {
        fillBox(x, y, width, height, ListPanel.panelColors[0], graphics);
        graphics.setColor(ListPanel.panelColors[2]);
        graphics.drawRect(x, y, width, height);
        graphics.setColor(12450472);
        graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
        graphics.setColor(5738823);
        graphics.drawRect(x + 2, y + 2, width - 4, height - 4);
    }
    
    public static void fillBox(final int x, final int y, final int width, final int height, final int color, final Graphics graphics) {
        graphics.setColor(color);
        graphics.fillRect(x, y, width, height);
    }
    
    /**
     * Clears all static state; the sprite sheets stay null until cinitclone runs again.
     */
    public static void clears() {
        ListPanel.arrowUpSprite = null;
        ListPanel.cursorImage = null;
        ListPanel.instance = null;
        ListPanel.panelColors = null;
        ListPanel.headerHeight = 0;
        ListPanel.animTick = 0;
    }
}

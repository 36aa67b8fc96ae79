/*
 * A singleton farm panel with two pages, drawn over the scene passed to enter. Page 0 lists crops
 * with coin icons, or lists two buy entries when shopMode is 1. Page 1 shows the player's name and
 * balances. enter runs setupLayout and resets the page, the selection and the popup. After that,
 * each frame handleInput may switch the page through changeMode, and update scrolls over-wide
 * labels and resets the soft-key commands for the current page and level. While inPopup is set,
 * two input fields take the typed keys, and key 2 or 8 swaps which one is open.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.GameScreen;

public final class FarmPanel extends BaseScene {
    private static FarmPanel sharedInstance;
    private MenuItem emptyItem;
    private MenuItem depositItem;
    /**
     * 0 is the list page and 1 is the account page. Only changeMode toggles it, and enter sets it
     * back to 0.
     */
    private int pageState = 0;
    /**
     * The scene passed to enter. It is painted beneath this panel and updated first on each frame.
     */
    BaseScene subScreen;
    int scrollOffset;
    /**
     * Elements are cast to Record. When shopMode is 0 this must hold an element at index selected,
     * because update reads it on every frame.
     */
    Vector cropItems;
    int panelX, panelY, panelWidth, panelHeight, rowHeight;
    /**
     * setupLayout sets this to 1 when World.currentLevel is 25 and to 0 otherwise. It chooses the
     * buy list over the crop list and picks the tab title.
     */
    public int shopMode = 0;
    /**
     * Either -1 or 1. It is added to scrollOffset on each update while the selected label is too
     * wide.
     */
    private int scrollDirection;
    MenuItem closeItem;
    boolean inPopup = false;
    InputField leftSlider;
    InputField rightSlider;

    Image coinIcon;

    static {
        Static.regClass(12);
        cinitclone();
    }

    /**
     * Built lazily. After clears, the next call builds a new panel with fresh soft keys.
     */
    public static FarmPanel getInstance() {
        if (sharedInstance == null) sharedInstance = new FarmPanel();
        return sharedInstance;
    }

    public FarmPanel() {
        new Move(0, 1);
        scrollOffset = 0;
        scrollDirection = -1;
        // One TopUpAction backs both the deposit item and the blank-text item. When update shows
        // the blank item on the middle key at level 25, it still runs the top-up.
        TopUpAction depositAction = new TopUpAction(this);
        depositItem = new MenuItem("N\u1ea1p ti\u1ec1n", depositAction);
        cmdLeft = depositItem;
        emptyItem = new MenuItem("", depositAction);
        cmdMid = emptyItem;
        cmdRight = closeItem = new MenuItem("\u0110\u00f3ng", new CloseMenuAction(this));
    }

    public final void paint(Graphics g) {
        GameScreen.setupClip(g);
        // Paint order is the underlying scene, then the list frame, then the page content, then
        // super.paint last so the soft keys are drawn on top.
        if (subScreen != null) subScreen.paintOverlay(g);
        ListPanel.getInstance().paint(g);
        if (inPopup) {
            GameScreen.setupClip(g);
            g.translate(panelX, panelY);
            GameScreen.setupClip(g);
            // Each field label is drawn 10*scale to the left of its field and one font height plus
            // 2 pixels above it, relative to the panel origin.
            GameScreen.font.drawString(g, Strings.popupLabels[2], leftSlider.x - 10 * SoftKeyScreen.scale, leftSlider.y - GameScreen.font.getHeight() - 2, 0);
            GameScreen.font.drawString(g, Strings.popupLabels[3], rightSlider.x - 10 * SoftKeyScreen.scale, rightSlider.y - GameScreen.font.getHeight() - 2, 0);
            leftSlider.paint(g);
            rightSlider.paint(g);
        } else {
            // Moves the origin below the header and padding and clips to the panel's inner width
            // less 5 pixels on each side. Shifting up by ScrollViewport.displayX then scrolls the
            // rows vertically.
            g.translate(0, panelY + ListPanel.headerHeight + SoftKeyScreen.panelPadding);
            g.setClip(panelX + 5, 0, panelWidth - 10, ListPanel.getInstance().height - ListPanel.headerHeight - 2 * SoftKeyScreen.panelPadding);
            g.translate(0, -ScrollViewport.displayX);
            if (pageState == 1) {
                // The account lines start half of four rows above the middle of the body. At scale
                // 1 with rowHeight 20, the rows sit at offsets 0, 20, 40 and 60 from that start.
                // The fourth row, the farm balance, appears only when stats[1] is not -1.
                GameScreen.labelFont.drawString(g, "T\u00ean: " + ((Actor) GameMidlet.player).label, panelX + panelWidth / 2, (panelHeight - ListPanel.headerHeight - 2 * SoftKeyScreen.panelPadding) / 2 - (rowHeight << 2) / 2, 2);
                GameScreen.labelFont.drawString(g, "TK Ch\u00ednh: " + GameMidlet.player.getStat(), panelX + panelWidth / 2, (panelHeight - ListPanel.headerHeight - 2 * SoftKeyScreen.panelPadding) / 2 - (rowHeight << 2) / 2 + rowHeight, 2);
                GameScreen.labelFont.drawString(g, GameMidlet.player.stats[2] + "l\u01b0\u1ee3ng", panelX + panelWidth / 2, (panelHeight - ListPanel.headerHeight - 2 * SoftKeyScreen.panelPadding) / 2 - (rowHeight << 2) / 2 + (rowHeight << 1), 2);
                if (GameMidlet.player.stats[1] != -1)
                    GameScreen.labelFont.drawString(g, "TK N\u00f4ng tr\u1ea1i: " + GameScreen.formatNumber(GameMidlet.player.stats[1]) + "$", panelX + panelWidth / 2, (panelHeight - ListPanel.headerHeight - 2 * SoftKeyScreen.panelPadding) / 2 - (rowHeight << 2) / 2 + rowHeight * 3, 2);
            } else if (shopMode == 0) this.drawCropList(g);
            else this.drawBuyList(g);
        }
        super.paint(g);
    }

    public final void setupLayout() {
        // The coin image is loaded from the archive only once and is kept across later layouts.
        if (coinIcon == null) {
            ResourceArchive.load("/farm.av");
            coinIcon = ResourceArchive.getImage("coin");
            ResourceArchive.close();
        }
        String title = null;
        if (World.currentLevel == 25) {
            shopMode = 1;
            title = Strings.shopTabLabels[1];
        } else {
            title = Strings.shopTabLabels[0];
            shopMode = 0;
        }
        // the size first, then panelY from the list panel that size placed
        computeLayout();
        ListPanel.getInstance().init(title, panelWidth, panelHeight, 2);
        computeLayout();
        if (leftSlider != null) {
            // The fields are placed relative to the screen centre, at x = centerX - 50, with y =
            // centerY - 20 for the left field and centerY + 25 for the right.
            leftSlider.x = GameScreen.centerX - 70 + 20;
            leftSlider.y = GameScreen.centerY - 60 + 40;
            rightSlider.x = GameScreen.centerX - 70 + 20;
            rightSlider.y = GameScreen.centerY - 60 + 85;
        }
    }

    final void computeLayout() {
        // Every size scales with SoftKeyScreen.scale, so at scale 2 the panel is 280 by 240 with
        // rows 40 high. panelX centres the panel horizontally.
        panelWidth = 140 * SoftKeyScreen.scale;
        panelHeight = 120 * SoftKeyScreen.scale;
        rowHeight = 20 * SoftKeyScreen.scale;
        panelX = GameScreen.centerX - panelWidth / 2;
        panelY = ListPanel.getInstance().posY;
    }

    public final void enter(BaseScene baseScene) {
        setupLayout();
        pageState = 0;
        selected = 0;
        subScreen = baseScene;
        inPopup = false;
        super.enter();
    }

    private void drawBuyList(Graphics g) {
        // There are always exactly two rows, starting 10 pixels down. Only the selected label is
        // shifted by scrollOffset, and the frame is drawn only while not paused.
        for (int i = 0; i < 2; ++i) {
            if (!paused && i == selected)
                ListPanel.drawFrame(g, panelX + 5, i * rowHeight + 10, panelWidth - 10, rowHeight);
            GameScreen.font.drawString(g, Strings.itemLabels[i], panelX + 10 + (selected == i ? scrollOffset : 0), i * rowHeight + 10 + rowHeight / 2 - GameScreen.font.getHeight() / 2, 0);
        }
    }

    public final void setSelected(int n, boolean b) {
        // Choosing the row that is already selected again, with b true, runs the middle command,
        // or the left one when there is no middle command. The selection is then passed on as
        // usual.
        if (b && selected == n)
            if (cmdMid != null) cmdMid.action.perform();
            else if (cmdLeft != null) cmdLeft.action.perform();
        super.setSelected(n, b);
    }

    private void drawCropList(Graphics g) {
        // The icon column is 14 pixels wider than the coin. Icons are centred in it, and the text
        // and frames start 3 pixels before its right edge.
        int n = coinIcon.getWidth() + 14;
        int size = cropItems.size();
        for (int i = 0; i < size; ++i)
            g.drawImage(coinIcon, panelX + n / 2, i * rowHeight + rowHeight / 2, 3);
        for (int i = 0; i < size; ++i) {
            Record record = (Record) cropItems.elementAt(i);
            // The clip is reset for each row to the area right of the icons. Its top is displayX,
            // which matches the scroll translation applied in paint.
            g.setClip(panelX + n - 3, ScrollViewport.displayX, panelWidth - n - 2, panelHeight - (ListPanel.headerHeight + 2 * SoftKeyScreen.panelPadding));
            if (i == selected && !paused)
                ListPanel.drawFrame(g, panelX + n - 3, i * rowHeight, panelWidth - n, rowHeight);
            GameScreen.font.drawString(g, record.title, panelX + n, i * rowHeight + rowHeight / 2 - GameScreen.font.getHeight() / 2, 0);
        }
    }

    public final void handleInput() {
        super.handleInput();
        if (!inPopup) {
            if (GameScreen.keyPressedFlags[4] || GameScreen.keyPressedFlags[6]) changeMode();
            // a tap on the tab strip outside the current tab switches the page
            if (GameScreen.pointerReleased && GameScreen.isPointerInRect(0, GameScreen.centerY - 60, GameScreen.screenWidth, 20)) {
                // n is the tab label width plus 10, and the tab is centred at centerX - 70 + 5 +
                // pageState*10 + n/2. For example, with a 40-pixel label on page 0, n is 50 and
                // the centre is centerX - 40. A tap at centerX - 70 gives n2 = -30, which is below
                // -25, so the page switches.
                int n = GameScreen.font.stringWidth(Strings.shopTabLabels[pageState + 1]) + 10;
                int n2;
                if ((n2 = GameScreen.pointerX - (GameScreen.centerX - 70 + 5 + pageState * 10 + n / 2)) < -n / 2 || n2 > n / 2)
                    changeMode();
            }
        } else if (GameScreen.consumeKey(2) || GameScreen.consumeKey(8)) {
            // When neither field is open, the left one is opened.
            if (leftSlider.isOpen()) {
                leftSlider.setOpen(false);
                rightSlider.setOpen(true);
            } else {
                leftSlider.setOpen(true);
                rightSlider.setOpen(false);
            }
        }
    }

    /**
     * The typed key goes to whichever field is open. It is consumed even when neither field is
     * open.
     */
    public final void onEvent(int key) {
        if (inPopup) {
            if (leftSlider.isOpen()) leftSlider.keyPressed(key);
            else if (rightSlider.isOpen()) rightSlider.keyPressed(key);
            GameScreen.consumeTyped(key);
        }
    }

    /**
     * Going to page 1 clears the left command. Going back to page 0 restores the title for
     * shopMode, and the next update restores the soft keys.
     */
    private void changeMode() {
        String title = null;
        if (pageState == 0) {
            pageState = 1;
            cmdLeft = null;
            title = Strings.shopTabLabels[2];
        } else {
            if (shopMode == 1) title = Strings.shopTabLabels[1];
            else title = Strings.shopTabLabels[0];
            pageState = 0;
        }
        ListPanel.getInstance().setSelected(title, pageState);
    }

    public final void update() {
        if (subScreen != null) subScreen.update();
        if (inPopup) {
            leftSlider.update();
            rightSlider.update();
            // In the popup, the right soft key takes the open field's toggle item.
            if (leftSlider.isOpen()) ((SoftKeyScreen) this).cmdRight = leftSlider.toggleItem;
            else if (rightSlider.isOpen()) ((SoftKeyScreen) this).cmdRight = rightSlider.toggleItem;
        }
        int n;
        if (shopMode == 0) {
            final Record record = (Record) cropItems.elementAt(selected);
            n = GameScreen.font.stringWidth(record.title);
        } else n = GameScreen.font.stringWidth(Strings.itemLabels[selected]);
        // labels wider than the panel scroll back and forth
        if (n > panelWidth - 20) {
            scrollOffset += scrollDirection;
            // With panelWidth 140 and a 150-pixel label, scrolling starts because 150 > 120. The
            // offset falls by 1 per frame until it reaches -40, then rises until it reaches 1,
            // then falls again.
            if (scrollOffset <= -(n - (panelWidth - 30))) scrollDirection = 1;
            if (scrollOffset > 0) scrollDirection = -1;
        } else scrollOffset = 0;
        // On page 0 the left key deposits, except at level 25, where the middle key shows the
        // blank item. Page 1 clears both keys. In the popup the keys are left untouched.
        if (!inPopup)
            if (this.pageState == 0) {
                if (World.currentLevel != 25) {
                    ((SoftKeyScreen) this).cmdLeft = depositItem;
                    ((SoftKeyScreen) this).cmdMid = null;
                } else {
                    ((SoftKeyScreen) this).cmdLeft = null;
                    ((SoftKeyScreen) this).cmdMid = emptyItem;
                }
            } else {
                ((SoftKeyScreen) this).cmdLeft = null;
                ((SoftKeyScreen) this).cmdMid = null;
            }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        sharedInstance = null;
    }
}

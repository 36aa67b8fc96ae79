/*
 * A singleton settings overlay, drawn over the scene that was active when it opened, with five
 * toggle rows. enter() stores that scene as the delegate. update() and paint() forward to the
 * delegate first, then slide the panel up and draw the rows. Input moves a cursor across the
 * unlocked rows and flips their 0/1 value. Row 2 instead steps a 0..100 level that drives the MIDI
 * volume. Closing writes the "avatarShowName" record, which loadAvatar reads back at startup, and
 * then re-enters the delegate.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

public final class AvatarScreen extends BaseScene {

    public static boolean loaded;
    public static boolean showBadge;
    public static AvatarScreen instance;
    /**
     * Holds a 0 or 1 per slot, and each entry picks the value column of Strings.settingLabels[i]
     * when drawn. The "avatarShowName" record stores these after the level byte.
     */
    public int[] slotValues;

    private BaseScene delegate;
    private boolean[] slotUnlocked;
    private int animFrame = 0;
    private int selectedIndex = 0;
    private int slotCount = 5;
    /**
     * Holds the level for row 2, kept within 0..100 in steps of 10, and written as the record's
     * first byte.
     */
    private int value = 0;
    /**
     * Holds the panel's vertical offset, which starts at screen height and shrinks to 0 in
     * update() to slide the panel in.
     */
    private int slideOffset;
    private int itemHeight;

    // clinit
    static {
        Static.regClass(8);
        cinitclone();
    }

    public static void cinitclone() {
        loaded = false;
        showBadge = false;
    }

    public static AvatarScreen getInstance() {
        if (instance == null) {
            instance = new AvatarScreen();
        }
        return instance;
    }

    public final void enter() {
        initSlots();
        // Captures the scene being covered, so that closeAndSave can return to it and paint can
        // draw beneath it.
        delegate = GameScreen.currentScene;
        super.enter();
    }

    public AvatarScreen() {
        cmdLeft = new MenuItem("Xong", new SettingsDoneAction(this));
        slotUnlocked = new boolean[slotCount];
    }

    public final void initSlots() {
        itemHeight = gapY;
        slideOffset = GameScreen.screenHeight;
        // The panel height starts at the header plus padding above and below, and each unlocked
        // row later adds itemHeight.
        int contentHeight = ListPanel.headerHeight + (panelPadding << 1);

        if (slotUnlocked != null) {
            int panelWidth = 176;
            if (GameScreen.screenWidth < 176) {
                panelWidth = GameScreen.screenWidth;
            }

            // Rows 0-2 and 4 always show, while row 3 shows only for VIP players. Because rows 0
            // and 1 are always visible, row 2 always sits at 2 * itemHeight.
            for (int i = 0; i < 3; i++) {
                slotUnlocked[i] = true;
            }

            if (GameScreen.isVip) {
                slotUnlocked[3] = true;
            }

            slotUnlocked[4] = true;
            for (int i = 0; i < slotUnlocked.length; i++) {
                if (slotUnlocked[i]) {
                    contentHeight += itemHeight;
                }
            }

            ListPanel.getInstance().init("Cài đặt", panelWidth * scale, contentHeight, 1);
            // Allocates only once, so toggles already set survive re-entering the screen.
            if (slotValues == null) slotValues = new int[slotCount];
        }
    }

    protected final void closeAndSave() {
        saveAvatar(value);
        // Saves before handing control back, so the delegate sees the updated showBadge and
        // volume.
        delegate.enter();
        GameScreen.instance.sizeChanged(0, 0);
    }

    // avatarShowName record: value byte followed by one byte per slot
    public final void saveAvatar(int pValue) {
        value = pValue;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // Record layout: the level byte, followed by one byte per slot in slot order.
            dos.writeByte(pValue);
            for (int i = 0; i < slotCount; i++) {
                dos.writeByte(slotValues[i]);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        try {
            MathUtil.saveRecord("avatarShowName", bos.toByteArray());
            dos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        syncShowName();
        // Maps the 0..100 level onto the player's volume scale; for example, a level of 70 gives
        // setVolume(7).
        MidiPlayer.instance.setVolume(value / 10);
    }

    public final void loadAvatar() {
        initSlots();
        DataInputStream dis = ItemTable.openRecord("avatarShowName");
        this.loaded = false;
        // Sets a default of 1 for slot 4, which stays in place when no record exists yet.
        slotValues[4] = 1;
        if (dis == null) {
            return;
        }
        try {
            value = dis.readByte();
            slotValues = new int[slotCount];
            for (int i = 0; i < slotCount; i++) {
                slotValues[i] = dis.readByte();
                // Every slot value must be a valid label column (0 or 1), so any stored value
                // above 1 becomes 0.
                if (slotValues[i] > 1) {
                    slotValues[i] = 0;
                }
            }
            dis.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        syncShowName();
        MidiPlayer.instance.setVolume(value / 10);
    }

    private void syncShowName() {
        if (GameScreen.isVip) {
            // For VIP players, slot 3 drives the global badge flag; otherwise the flag is left
            // unchanged.
            showBadge = slotValues[3] == 1;
        }
    }

    public final void handleInput() {
        if (GameScreen.consumeKey(2)) {
            moveSelection(-1);
        } else if (GameScreen.consumeKey(8)) {
            moveSelection(1);
        } else if (GameScreen.consumeKey(4)) {
            adjustValue(-1);
        } else if (GameScreen.consumeKey(6)) {
            adjustValue(1);
        }
        if (GameScreen.pointerReleased
                && GameScreen.isPointerInRect(ListPanel.getInstance().posX, ListPanel.getInstance().posY, ListPanel.getInstance().width, ListPanel.getInstance().height)
                && GameScreen.isPointerInRect(ListPanel.getInstance().posX, ListPanel.getInstance().posY, ListPanel.getInstance().width, ListPanel.getInstance().height)
                && GameScreen.pointerY >= ListPanel.getInstance().posY + ListPanel.headerHeight + panelPadding) {
            // Gives the visible row under the pointer, counted from the first row below the
            // header.
            int index = (GameScreen.pointerY - (ListPanel.getInstance().posY + ListPanel.headerHeight + panelPadding)) / itemHeight;
            // Turns a visible row into a slot index by moving past each hidden row at or above it.
            // For example, a non-VIP player tapping the fourth visible row gets index 3, and since
            // slot 3 is locked this becomes slot 4.
            for (int i = index < slotCount ? index : slotCount - 1; i >= 0; i--) {
                if (!slotUnlocked[i]) {
                    index++;
                }
            }
            // Tapping the row that is already selected toggles it; the first tap on a row only
            // selects it.
            if (index == selectedIndex) {
                if (slotValues[selectedIndex] == 1) {
                    adjustValue(-1);
                } else {
                    adjustValue(1);
                }
            }
            if (index >= slotCount) {
                index = slotCount - 1;
            }
            selectedIndex = index;
        }
        super.handleInput();
    }

    private void moveSelection(int delta) {
        selectedIndex += delta;
        if (selectedIndex < 0) {
            selectedIndex = slotCount - 1;
        }
        if (selectedIndex >= slotCount) {
            selectedIndex = 0;
        }
        if (!slotUnlocked[selectedIndex]) {
            // Skips a locked slot by stepping again in the same direction, where delta/|delta|
            // reduces delta to ±1. Only slot 3 can be locked, so the recursion ends within one
            // further step.
            moveSelection(delta / MathUtil.absValue(delta));
        }
    }

    private void adjustValue(int delta) {
        // Row 2 holds a level rather than a toggle, and it wraps at both ends, so left from 0
        // jumps to 100 and right from 100 jumps to 0.
        if (selectedIndex == 2) {
            value += delta * 10;
            if (value < 0) {
                value = 100;
            }
            if (value > 100) {
                value = 0;
            }
        } else if (slotValues[selectedIndex] == 0) {
            slotValues[selectedIndex] = 1;
        } else {
            slotValues[selectedIndex] = 0;
        }
    }

    public final void update() {
        delegate.update();
        if (slideOffset != 0) {
            // Halves the remaining offset each frame, for example 320 → 160 → 80 → … → 1. At 1 the
            // arithmetic shift gives -1, which brings the offset to exactly 0.
            slideOffset += -slideOffset >> 1;
            if (slideOffset < 0) {
                slideOffset = 0;
            }
        }
    }

    public final void paint(Graphics g) {
        delegate.paintOverlay(g);
        paintOverlay(g);
        super.paint(g);
    }

    public final void paintOverlay(Graphics g) {
        // Clears any translation left by the delegate's painting, so the panel is positioned from
        // the screen origin.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(0, slideOffset);
        ListPanel.getInstance().paint(g);
        g.translate(GameScreen.centerX - 65, ListPanel.getInstance().posY + ListPanel.headerHeight + panelPadding);
        if (animFrame >= 4) {
            animFrame = 0;
        }
        int textYOffset = (itemHeight - GameScreen.font.getHeight()) / 2;
        int yPos = 0;
        for (int i = 0; i < slotCount; i++) {
            if (slotUnlocked[i]) {
                GameScreen.font.drawString(g, Strings.settingLabels[i][2], -50 * (scale - 1), yPos + textYOffset, 0);
                int valueIndex = slotValues[i];
                int x = 50;
                int width = GameScreen.font.stringWidth(Strings.settingLabels[i][valueIndex]);
                GameScreen.font.drawString(g, Strings.settingLabels[i][valueIndex], 52 + 50 * scale, yPos + textYOffset + 3 * scale - GameScreen.font.getHeight() / 2, 2);
                int cursorFrame = 0;
                // The arrows sit 10 pixels apart beyond the value text, and never closer than 25,
                // before scaling.
                if ((width += 10) < 25) {
                    width = 25;
                }
                if (i == selectedIndex) {
                    cursorFrame = 1;
                }
                ListPanel.cursorImage.draw(cursorFrame, (x + 50 * scale) - width * scale / 2, yPos + textYOffset, 0, g);
                ListPanel.cursorImage.draw(cursorFrame, (x + 50 * scale) + width * scale / 2, yPos + textYOffset, 3, g);
                yPos += itemHeight;
            }
        }
        // Draws the numeric level on row 2's line, which works because that row's position is
        // fixed.
        GameScreen.font.drawString(g, value + "", 52 + 50 * scale, 2 * itemHeight + textYOffset, 2);
        animFrame++;
    }

    /**
     * Drops the singleton and resets the static flags, so the next getInstance builds a fresh
     * screen.
     */
    public static void clears() {
        instance = null;
        loaded = false;
        showBadge = false;
    }
}

/*
 * Shows a scrollable list, drawn over the previous scene, of either unit rows or item rows decoded
 * from a binary record. open loads the cached friend-list bytes under storeKey. parseItems decodes
 * them into a Vector, and setItems installs that Vector as friends, runs any pending follow-up and
 * lays out the scroll bar and touch pad. enter then records which scene to return to. paint and
 * update call parentScreen first, so it must be set before either runs. friends, items, cache and
 * the flags are static and remain shared until clears.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import main.GameScreen;

public final class NeighborRegistry extends BaseScene {
    private static NeighborRegistry instance;
    /**
     * Scene drawn behind the list and updated every frame. enter and setItems assign it only when
     * this screen is not current, because update and paint would otherwise call themselves.
     */
    public BaseScene parentScreen;
    /**
     * 0 for the friend list, 5 for item rows, 6 for other unit lists. paint treats 0 and 6 the
     * same way.
     */
    private int listMode;
    /**
     * Rows currently shown: ItemSlot in mode 5, Unit in the other modes.
     */
    public static Vector friends;
    private MenuItem closeCommand;
    /**
     * Unit list from the last friend-list install, searched by findById. When null, open fetches
     * the list again instead of showing it.
     */
    public static Vector items;
    private int itemHeight;
    /**
     * Follow-up after the friend list arrives. 1 requests a friend, 2 shows the site and sends
     * code 1. It is cleared to 0 after each friend-list install.
     */
    public static byte pendingAction;
    public static boolean returning;
    public int selectedIndex;
    public static String storeKey;
    /**
     * Raw record bytes by key, decoded by loadCached.
     */
    public static Hashtable cache;
    /**
     * When true, the next parseItems leaves cmdMid alone, keeping the command set by open.
     */
    private boolean skipNextLoad = false;
    private String title;
    private boolean selectionHidden = false;
    /**
     * Marquee offset for the selected row. Starting at -20 at 2 pixels per frame keeps the text
     * still for ten frames before it scrolls.
     */
    private int scrollOffset = -20;

    static {
        Static.regClass(26);
        cinitclone();
    }

    public static void cinitclone() {
        friends = new Vector<>();
        pendingAction = 0;
        returning = false;
        storeKey = "friendlist";
        cache = new Hashtable<>();
    }

    public static NeighborRegistry getInstance() {
        if (instance == null) {
            instance = new NeighborRegistry();
        }
        return instance;
    }

    /**
     * Moves the selection to the top and restores the close command.
     */
    public final void enter() {
        selectedIndex = 0;
        cmdRight = closeCommand;
        // Entering again from this screen keeps the earlier parent.
        if (GameScreen.currentScene != getInstance()) {
            parentScreen = GameScreen.currentScene;
        }
        refreshLayout();
        super.enter();
    }

    /**
     * Viewport height is the panel height minus the header, the soft-key bands and 5 pixels.
     * Content height is the row count times itemHeight. friends must not be null.
     */
    public final void layoutItems() {
        ScrollBar.getInstance().reset(ListPanel.getInstance().height - 5 - (ListPanel.headerHeight + 2 * SoftKeyScreen.panelPadding), friends.size() * itemHeight, ScrollViewport.displayX);
        GameScreen.scrollPad.setup(20, 20 + ListPanel.headerHeight + SoftKeyScreen.panelPadding, GameScreen.screenWidth - 40, itemHeight, GameScreen.screenWidth - 40, friends.size() * itemHeight, GameScreen.screenWidth - 40, ListPanel.getInstance().height - 5 - (ListPanel.headerHeight + 2 * SoftKeyScreen.panelPadding), friends.size());
    }

    public final void refreshLayout() {
        // The panel is 40 pixels narrower than the screen and placed 20 pixels down.
        ListPanel.getInstance().init(title, GameScreen.screenWidth - 40, GameScreen.screenHeight - 20 - margin - 5, 1);
        ListPanel.getInstance().posY = 20;
        if (friends != null) {
            layoutItems();
        }
    }

    public NeighborRegistry() {
        closeCommand = new MenuItem("Đóng", new CloseScreenAction(this));
        listMode = 0;
        // Row height follows SoftKeyScreen.scale: 40 pixels at scale 1, 80 at scale 2.
        itemHeight = 40 * SoftKeyScreen.scale;
    }

    /**
     * Tapping the row that is already selected runs the middle command. Out-of-range indexes leave
     * the selection unchanged but still restart the marquee.
     */
    public final void setSelected(int index, boolean reselect) {
        if (reselect && index == selectedIndex && cmdMid != null) {
            System.out.println("zzzzzzzzz");
            cmdMid.action.perform();
        }
        scrollOffset = -20;
        if (index >= 0 && index < friends.size()) {
            selectedIndex = index;
        }
    }

    /**
     * Hides the selection frame, which also stops the marquee.
     */
    public final void setPaused(boolean selectionHidden) {
        this.selectionHidden = selectionHidden;
    }

    public final void paint(Graphics graphics) {
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        // The previous scene is drawn first so the list appears over it.
        parentScreen.paintOverlay(graphics);
        ListPanel.getInstance().paint(graphics);
        graphics.translate(0, ListPanel.getInstance().posY + ListPanel.headerHeight + SoftKeyScreen.panelPadding);
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        int start;
        // ScrollViewport.displayX serves as the vertical scroll offset. Example: itemHeight 40,
        // displayX 100 and screen height 320 draw rows 2 through 9.
        if ((start = ScrollViewport.displayX / itemHeight) < 0) {
            start = 0;
        }
        int end;
        if ((end = start + (GameScreen.screenHeight - 40) / itemHeight + 1) > friends.size()) {
            end = friends.size();
        }
        if (listMode == 5) {
            int stop = end;
            int index = start;
            Graphics gfx = graphics;
            NeighborRegistry self = (NeighborRegistry) this;
            int extra = 0;
            int y = 0 + self.itemHeight * index;
            for (; index < stop; index++) {
                gfx.setClip(24, 0, ListPanel.getInstance().width - 8, ListPanel.getInstance().height - 5 - (ListPanel.headerHeight + 2 * SoftKeyScreen.panelPadding));
                // Each row translates up by the scroll offset and back again at the end, so the
                // translation is balanced after the loop.
                gfx.translate(0, -ScrollViewport.displayX);
                ItemSlot item = (ItemSlot) friends.elementAt(index);
                int textScroll = 0;
                if (!self.selectionHidden && index == self.selectedIndex) {
                    ListPanel.drawFrame(gfx, 25, y + 2, GameScreen.screenWidth - 50, self.itemHeight - 4);
                    // Marquee-scroll the sub text of the selected row when it is too wide
                    if (item.subTextWidth > ListPanel.getInstance().width - 40) {
                        // Example: with 30 pixels of overflow, the offset climbs from -20 until it
                        // passes 30, then wraps. The text pauses for ten frames and then slides.
                        self.scrollOffset += 2;
                        if (self.scrollOffset > item.subTextWidth - (ListPanel.getInstance().width - 40)) {
                            self.scrollOffset = -20;
                        }
                    }
                    textScroll = self.scrollOffset;
                    if (self.scrollOffset < 0) {
                        textScroll = 0;
                    }
                }
                int iconWidth = 0;
                // Icon space is the icon's height plus 4 pixels, or zero when there is no icon.
                if (ItemTable.getImage((short) item.itemId) != null) {
                    iconWidth = ItemTable.getImage((short) item.itemId).getHeight() + 4;
                }
                ItemTable.drawItem(gfx, item.itemId, 30 + iconWidth / 2, y + self.itemHeight / 2 - 12 * SoftKeyScreen.scale + GameScreen.textFont.getHeight() / 2, 3);
                GameScreen.textFont.drawString(gfx, item.text, iconWidth + 30, y + self.itemHeight / 2 - 12 * SoftKeyScreen.scale, 0);
                GameScreen.itemFont.drawString(gfx, item.subText, 30 - textScroll, y + self.itemHeight / 2 + 3 * SoftKeyScreen.scale, 0);
                y += self.itemHeight;
                gfx.translate(0, ScrollViewport.displayX);
            }
        } else if (listMode == 6 || listMode == 0) {
            int stop = end;
            int index = start;
            Graphics gfx = graphics;
            NeighborRegistry self = (NeighborRegistry) this;
            int extra = 0;
            int y = 0 + self.itemHeight * index;
            for (; index < stop; index++) {
                gfx.setClip(24, 0, ListPanel.getInstance().width - 8, ListPanel.getInstance().height - 5 - (ListPanel.headerHeight + 2 * SoftKeyScreen.panelPadding));
                gfx.translate(0, -ScrollViewport.displayX);
                Unit unit = (Unit) friends.elementAt(index);
                int textScroll = 0;
                if (!self.selectionHidden && index == self.selectedIndex) {
                    ListPanel.drawFrame(gfx, 25, y + 2, GameScreen.screenWidth - 50, self.itemHeight - 4);
                    int textWidth;
                    // The title marquee threshold shrinks by 30 pixels for each scale step above
                    // 1.
                    if ((textWidth = GameScreen.itemFont.stringWidth(unit.title)) > ListPanel.getInstance().width - (57 + (SoftKeyScreen.scale - 1) * 30)) {
                        self.scrollOffset += 2;
                        if (self.scrollOffset > textWidth - (ListPanel.getInstance().width - (57 + (SoftKeyScreen.scale - 1) * 30))) {
                            self.scrollOffset = -20;
                        }
                    }
                    textScroll = self.scrollOffset;
                    if (self.scrollOffset < 0) {
                        textScroll = 0;
                    }
                }
                unit.paintItems(gfx, 45 + (SoftKeyScreen.scale - 1) * 20, y + self.itemHeight - 5 * SoftKeyScreen.scale, false);
                int iconWidth = 0;
                if (unit.headIcon != -1) {
                    iconWidth = 6 * SoftKeyScreen.scale;
                    ItemTable.drawItem(gfx, unit.headIcon, 60 + (SoftKeyScreen.scale - 1) * 30 + iconWidth, y + self.itemHeight / 2 - 12 * SoftKeyScreen.scale + GameScreen.textFont.getHeight() / 2, 3);
                }
                // This clip is in translated space, so a top y of displayX lines up with the
                // viewport top. It cuts the label and title at the left edge of the text column.
                gfx.setClip(60 + (SoftKeyScreen.scale - 1) * 30, ScrollViewport.displayX, ListPanel.getInstance().width - (47 + (SoftKeyScreen.scale - 1) * 30), ListPanel.getInstance().height - 5 - (ListPanel.headerHeight + 2 * SoftKeyScreen.panelPadding));
                GameScreen.textFont.drawString(gfx, unit.label, 60 + (iconWidth << 1) + (SoftKeyScreen.scale - 1) * 30, y + self.itemHeight / 2 - 12 * SoftKeyScreen.scale, 0);
                GameScreen.itemFont.drawString(gfx, unit.title, 60 - textScroll + (SoftKeyScreen.scale - 1) * 30, y + self.itemHeight / 2 + 3 * SoftKeyScreen.scale, 0);
                y += self.itemHeight;
                gfx.translate(0, ScrollViewport.displayX);
            }
        }
        ScrollBar.getInstance().draw(graphics, GameScreen.screenWidth - 29);
        super.paint(graphics);
    }

    public final void handleInput() {
        super.handleInput();
    }

    public final void update() {
        // Keeps the parent scene animating underneath the list.
        parentScreen.update();
        ScrollBar.getInstance().update(ScrollViewport.displayX, ScrollViewport.scrollX);
    }

    /**
     * Installs a decoded list. In friend-list mode it also stores the list as items and runs
     * pendingAction, entering this screen only when no action is pending. The parameter named
     * items hides the static field, which is why the static is written as NeighborRegistry.items.
     */
    private void setItems(int type, Vector items, BaseScene parentScreen) {
        if (GameScreen.currentScene != getInstance()) {
            this.parentScreen = parentScreen;
        }
        switch (listMode) {
            case 0:
                returning = true;
                NeighborRegistry.items = items;
                if (pendingAction == 1) {
                    CityScreen.getInstance();
                    CityScreen.requestFriend(CityScreen.selectedPlayer);
                } else if (pendingAction == 2) {
                    returning = false;
                    GameScreen.showPvipSite();
                    PacketSender2.getInstance().sendMode(1);
                } else if (GameScreen.currentScene != this) {
                    this.enter();
                }
                pendingAction = 0;
                break;
            default:
                break;
        }
        friends = null;
        friends = items;
        // Mode 5 rows are ItemSlot rather than Unit, so they skip the expiry and sort pass.
        if (listMode != 5) {
            for (int k = 0; k < friends.size(); k++) {
                Unit unit;
                (unit = (Unit) friends.elementAt(k)).removeExpired();
                unit.sortEffects();
            }
        }
        selectedIndex = 0;
        NeighborRegistry self = (NeighborRegistry) this;
        cmdRight = closeCommand;
        self.layoutItems();
    }

    /**
     * With no cached friend units, this shows the site and sends a cancel instead of opening. When
     * z is set, cmdMid becomes the room-open command after loading, and skipNextLoad stops the
     * load this open waits for (none when the list is cached) from replacing it.
     */
    public final void open(boolean z) {
        listMode = 0;
        if (items == null) {
            GameScreen.showPvipSite();
            NetworkSender2.getInstance().sendCancel();
        } else {
            parentScreen = GameScreen.currentScene;
            loadCached(storeKey);
            this.enter();
        }
        if (z) {
            skipNextLoad = items == null;
            cmdMid = new MenuItem("Chọn", new VisitFarmAction(this));
        }
    }

    /**
     * Linear search by layer; items must not be null. Returns null when no unit matches.
     */
    public static Unit findById(int id) {
        int size = items.size();
        for (int k = 0; k < size; k++) {
            Unit unit;
            if ((unit = (Unit) items.elementAt(k)).layer == id) {
                return unit;
            }
        }
        return null;
    }

    /**
     * The dialog is closed even when nothing is cached. Returns whether bytes were found.
     */
    public final boolean loadCached(String key) {
        byte[] data = (byte[]) cache.get(key);
        GameScreen.closeDialog();
        if (data == null) {
            return false;
        }
        parseItems(data, key);
        return true;
    }

    /**
     * Record layout: UTF title, int id, byte kind, byte flags, short count, then count rows, then
     * a byte menu count followed by that many byte-flag and UTF-name pairs. A read that runs short
     * ends in the IOException handler.
     */
    public final void parseItems(byte[] raw, String key) {
        String[] optionNames = null;
        byte[] optionFlags = null;
        ByteArrayInputStream input = new ByteArrayInputStream(raw);
        DataInputStream reader = new DataInputStream(input);
        try {
            String newTitle = reader.readUTF();
            int id = reader.readInt();
            byte kind = reader.readByte();
            byte flags = reader.readByte();
            short count = reader.readShort();
            Vector list = new Vector<>();
            // Kind 0 rows: short item id, UTF text, UTF sub text. The sub text width is cached for
            // the marquee.
            if (kind == 0) {
                listMode = 5;
                for (int i = 0; i < count; i++) {
                    ItemSlot slot;
                    (slot = new ItemSlot()).itemId = reader.readShort();
                    slot.text = reader.readUTF();
                    slot.subText = reader.readUTF();
                    slot.subTextWidth = GameScreen.itemFont.stringWidth(slot.subText);
                    list.addElement(slot);
                }
            } else {
                // Rows of any other kind: a byte effect count with that many short effect ids,
                // then int layer, short head icon, UTF label and UTF title.
                listMode = 6;
                for (int i = 0; i < count; i++) {
                    Unit unit;
                    (unit = new Unit()).initState = 0;
                    byte subCount = reader.readByte();
                    unit.effects = new Vector<>();
                    for (int k = 0; k < subCount; k++) {
                        unit.addEffect(new EffectRef(reader.readShort()));
                    }
                    unit.layer = reader.readInt();
                    unit.headIcon = reader.readShort();
                    unit.label = reader.readUTF();
                    unit.title = reader.readUTF();
                    list.addElement(unit);
                }
            }
            byte menuCount;
            if ((menuCount = reader.readByte()) > 0) {
                optionNames = new String[menuCount];
                optionFlags = new byte[menuCount];
                for (int i = 0; i < menuCount; i++) {
                    optionFlags[i] = reader.readByte();
                    optionNames[i] = reader.readUTF();
                }
            }
            // The friend-list key forces mode 0 whatever kind says.
            if (key.equals(NeighborRegistry.storeKey)) {
                listMode = 0;
            }
            getInstance().setItems(listMode, list, GameScreen.currentScene);
            // The title is set before enter so refreshLayout puts it in the panel header.
            title = newTitle;
            getInstance().enter();
            String[] menuNames = optionNames;
            byte[] menuFlags = optionFlags;
            cmdLeft = null;
            // The menu command exists only when the record lists options.
            if (menuCount > 0) {
                cmdLeft = new MenuItem("Menu", new ShowMenuAction(this, key, menuNames, id, flags, menuFlags));
            }
            if (!skipNextLoad) {
                // The friend list gets a messaging command. Other keys get a command that opens a
                // chat using the record's id and flags.
                if (key.equals(NeighborRegistry.storeKey)) {
                    cmdMid = new MenuItem("Nhắn tin", new SendMessageAction(this));
                } else if (!skipNextLoad) {
                    cmdMid = new MenuItem("", new RowRequestAction(this, id, flags));
                }
            }
            // The skip applies to one load only.
            skipNextLoad = false;
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
    }

    protected final void onSelect() {
        // Needs Unit rows. Opens a chat with the selected unit's layer and label, returning to
        // parentScreen.
        if (selectedIndex >= 0 && selectedIndex < friends.size()) {
            Actor actor = (Unit) friends.elementAt(selectedIndex);
            ChatScreen.getInstance().openChat(actor.layer, actor.label);
            ChatScreen.getInstance().show(parentScreen);
            return;
        }
    }

    /**
     * Makes the next open fetch the friend list again.
     */
    public static void clearCache() {
        cache.remove(storeKey);
        items = null;
    }

    /**
     * Drops the commands and rows, turns off the touch pad and returns to the previous scene.
     */
    static void release(NeighborRegistry screen) {
        NeighborRegistry self = screen;
        screen.cmdMid = null;
        screen.cmdRight = null;
        screen.cmdLeft = null;
        friends = null;
        GameScreen.scrollPad.active = false;
        self.parentScreen.enter();
    }

    static boolean isSkipNextLoad(NeighborRegistry screen) {
        return screen.skipNextLoad;
    }

    /**
     * Leaves storeKey and cache null, so cinitclone must run again before open or loadCached.
     */
    public static void clears() {
        instance = null;
        friends = null;
        items = null;
        pendingAction = 0;
        returning = false;
        storeKey = null;
        cache = null;
    }
}

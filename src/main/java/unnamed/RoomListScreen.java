/*
 * Shows rooms as a scrolling list panel grouped by room group. setRooms turns an unsorted vector
 * of RoomEntry into a display list where each group starts with a header entry (number -1),
 * followed by its rooms in ascending number order. paintOverlay draws only the rows inside the
 * scroll window, and joinRoom sends the selected room's number, ignoring headers. Images are
 * loaded once in the static block and released by clears.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameScreen;

public final class RoomListScreen extends BaseScene {
    public static RoomListScreen instance;
    private static Image roomImage;
    public static SpriteSheet statIcons;
    private Vector rooms;
    public static String roomName;
    private int selectedIndex;
    private int rowHeight;
    private MenuItem selectCommand;
    private MenuItem menuCommand;
    private MenuItem closeCommand;

    static {
        Static.regClass(70);
        cinitclone();
    }

    public static void cinitclone() {
        // Loads the room icon and the stat sprite sheet, whose frames are 16 pixels square times
        // SoftKeyScreen.scale, then closes the archive.
        ResourceArchive.load("/ongame.av");
        roomImage = ResourceArchive.getImage("room");
        statIcons = SpriteSheet.create("stat", 16 * SoftKeyScreen.scale, 16 * SoftKeyScreen.scale);
        ResourceArchive.close();
    }

    public static RoomListScreen getInstance() {
        if (instance == null) {
            instance = new RoomListScreen();
        }

        return instance;
    }

    public final void enter() {
        super.enter();
        // Re-entering resets the selection to the first row and reinstalls the three soft keys.
        this.selectedIndex = 0;
        this.cmdMid = this.selectCommand;
        this.cmdLeft = this.menuCommand;
        this.cmdRight = this.closeCommand;
        this.layoutRooms();
    }

    public RoomListScreen() {
        this.menuCommand = new MenuItem("Menu", new MainMenuBuilder());
        this.selectCommand = new MenuItem("Chọn", new SelectRoomAction(this));
        this.closeCommand = new MenuItem("Đóng", new ExitCommand());
        this.cmdMid = this.selectCommand;
        this.layoutRooms();
    }

    public final void layoutRooms() {
        this.rowHeight = gapY * SoftKeyScreen.scale;
        // Panel and scroll setup run only while this screen is current, so rooms is not read
        // before then. The scroll content height is one rowHeight per entry, headers included.
        if (GameScreen.currentScene == this) {
            ListPanel.getInstance().init("Phòng  " + roomName, GameScreen.screenWidth - 40, GameScreen.screenHeight - 20 - margin - 5, 1);
            GameScreen.scrollPad.setup(ListPanel.getInstance().posX, ListPanel.getInstance().posY + 20, ListPanel.getInstance().width, this.rowHeight, ListPanel.getInstance().width, this.rooms.size() * this.rowHeight, ListPanel.getInstance().width, ListPanel.getInstance().height - ListPanel.headerHeight - 6 - (SoftKeyScreen.panelPadding << 1), this.rooms.size());
        }
    }

    protected final void joinRoom() {
        byte number;
        // Header entries carry number -1, so a selected group header sends nothing.
        if ((number = ((RoomEntry)this.rooms.elementAt(this.selectedIndex)).number) != -1) {
            NetworkSender2.getInstance().sendSelectIndex(number);
            GameScreen.showPvipSite();
        }
    }

    public final void paint(Graphics g) {
        this.paintOverlay(g);
        super.paint(g);
    }

    public final void paintOverlay(Graphics g) {
        GameScreen.cardRenderer.drawHud(g);
        GameScreen.setupClip(g);
        if (GameScreen.activeDialog == null) {
            ListPanel.getInstance().paint(g);
            GameScreen.setupClip(g);
            int textOffset = 0;
            g.translate(ListPanel.getInstance().posX, ListPanel.getInstance().posY + ListPanel.headerHeight + SoftKeyScreen.panelPadding);
            g.setClip(0, 1, ListPanel.getInstance().width, ListPanel.getInstance().height - (ListPanel.headerHeight + 2 * SoftKeyScreen.panelPadding));
            // The scroll offset in ScrollViewport.displayX is applied vertically, moving rows up
            // as the list scrolls.
            g.translate(0, -ScrollViewport.displayX);
            textOffset = (this.rowHeight - GameScreen.font.getHeight()) / 2;
            int first;
            // Only visible rows are drawn. With rowHeight 20, displayX 50 and screenHeight 200,
            // first is 2 and last is 2 + 8 + 1 = 11, capped at the entry count.
            if ((first = ScrollViewport.displayX / this.rowHeight) < 0) {
                first = 0;
            }

            int last;
            if ((last = first + (GameScreen.screenHeight - 40) / this.rowHeight + 1) > this.rooms.size()) {
                last = this.rooms.size();
            }

            int y = 4 + first * this.rowHeight;

            for(int row = first; row < last; ++row) {
                RoomEntry entry;
                if (!this.paused && row == this.selectedIndex) {
                    ListPanel.drawFrame(g, 5, y, GameScreen.screenWidth - 50, this.rowHeight);
                }

                // Headers show the group name from Strings.roomGroups with a one-pixel line below.
                // Rooms show the centred icon, a label with the number and a stat icon when
                // statIndex is 0 to 2.
                if ((entry = (RoomEntry)this.rooms.elementAt(row)).number == -1) {
                    GameScreen.font.drawString(g, Strings.roomGroups[entry.group], 15, y + this.rowHeight / 2 + 7 - GameScreen.font.getHeight() - 2, 0);
                    ListPanel.fillBox(4, y + this.rowHeight / 2 + 7, GameScreen.screenWidth - 48, 1, 6728277, g);
                } else {
                    g.drawImage(roomImage, 13 * SoftKeyScreen.scale, y + this.rowHeight / 2, 3);
                    GameScreen.font.drawString(g, "Phòng " + entry.number, 18 * SoftKeyScreen.scale + 16, y + textOffset, 0);
                    if (entry.statIndex >= 0 && entry.statIndex <= 2) {
                        statIcons.draw(entry.statIndex, ListPanel.getInstance().width - 25, y + this.rowHeight / 2, 0, 3, g);
                    }
                }

                y += this.rowHeight;
            }
        }

        GameScreen.setupClip(g);
    }

    public final void handleInput() {
        super.handleInput();
    }

    public final void update() {
    }

    public final void setRooms(Vector source) {
        this.rooms = new Vector();
        byte lastGroup = -1;
        // Sorts the caller's vector in place by group, so the test below adds one header for each
        // group as groups rise. An empty source leaves rooms empty.
        quickSort(source, 0, source.size() - 1);

        for(int i = 0; i < source.size(); ++i) {
            RoomEntry entry;
            byte group;
            if (lastGroup < (group = (entry = (RoomEntry)source.elementAt(i)).group)) {
                this.rooms.addElement(new RoomEntry(group));
                lastGroup = group;
            }

            // walk back past higher-numbered rooms, stopping at the group header
            int pos;
            RoomEntry other;
            for(pos = this.rooms.size() - 1; pos > 0 && ((other = (RoomEntry)this.rooms.elementAt(pos)).number != -1 && other.number > entry.number); --pos) {
            }

            // Inserts after the last smaller room in the group, keeping it sorted by number: with
            // [header, 1, 5] and room 3, pos stops at 1 and 3 lands at index 2.
            this.rooms.insertElementAt(entry, pos + 1);
        }

        this.selectedIndex = 0;
        this.layoutRooms();
    }

    public final void setSelected(int index, boolean confirm) {
        // A confirm on the row already selected runs the centre command before anything changes.
        // Other indexes just move the selection, and out-of-range ones are ignored.
        if (confirm && this.selectedIndex == index && this.cmdMid != null) {
            this.cmdMid.action.perform();
        }

        if (index >= 0 && index < this.rooms.size()) {
            this.selectedIndex = index;
        }

    }

    /**
     * Partitions on group alone with the last element as pivot, so rooms within a group come out
     * in no set number order; setRooms restores that by insertion. A range of zero or one entry
     * returns at once.
     */
    private static void quickSort(Vector list, int low, int high) {
        if (high - low <= 0) {
            return;
        }

        byte pivot = ((RoomEntry)list.elementAt(high)).group;
        int left = low - 1;
        int right = high;

        while (true) {
            ++left;
            if (((RoomEntry)list.elementAt(left)).group >= pivot) {
                while (right > 0) {
                    --right;
                    if (((RoomEntry)list.elementAt(right)).group <= pivot) {
                        break;
                    }
                }

                if (left >= right) {
                    swap(list, left, high);
                    quickSort(list, low, left - 1);
                    quickSort(list, left + 1, high);
                    return;
                }

                swap(list, left, right);
            }
        }
    }

    private static void swap(Vector list, int first, int second) {
        Object held = list.elementAt(second);
        list.setElementAt(list.elementAt(first), second);
        list.setElementAt(held, first);
    }

    /**
     * Drops the singleton and static resources. getInstance builds a new screen afterwards, but
     * the images stay null until cinitclone runs again.
     */
    public static void clears() {
        instance = null;
        roomImage = null;
        statIcons = null;
        roomName = null;
    }
}

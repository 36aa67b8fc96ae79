/*
 * Shows a scrollable list of groups downloaded from a server, driven by keys and touch, where the
 * selected group can expand to show its entries. loadData fetches the data and parses it into the
 * shared GameMidlet arrays. layout sizes the viewport and the scroll limit from those arrays.
 * handleInput turns key and pointer input into selection changes and a target scroll offset, update
 * eases the drawn offset toward that target, and paint draws the rows. Scroll state lives in
 * static fields, so layout must run after any data change, and clears resets all of it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.GameScreen;

public final class ScrollListScreen extends BaseScene {
    public static ScrollListScreen instance;
    public int selectedIndex;
    public int subIndex;
    private Image pointer;
    boolean subExpanded = false;

    /**
     * targetScroll is where input wants the list to be, and scrollPos is the offset actually
     * drawn; scrollVel carries the sub-pixel remainder between easing steps, in sixteenths.
     */
    private static int targetScroll;
    private static int scrollPos;
    private static int scrollVel;
    private static int scrollDelta;
    /**
     * maxScroll is the content height minus the viewport height, and layout never leaves it below
     * zero.
     */
    private static int maxScroll;
    private static int viewHeight;
    private static int viewX;
    private static int viewY;
    private int retryCount = 0;
    /**
     * The press time in hundredths of a second and the scroll offset at the press, used to tell a
     * held tap from a drag.
     */
    private long touchStartTime;
    private boolean dragging;
    private int scrollAtStart;

    static {
        Static.regClass(18);
        cinitclone();
    }

    public static ScrollListScreen getInstance() {
        if (instance == null) {
            instance = new ScrollListScreen();
        }
        return instance;
    }

    public final void enter() {
        super.enter();
        layout();
        // Resetting here makes the next loadData start again from the first server.
        retryCount = 0;
    }

    public ScrollListScreen() {
        ResourceArchive.load("/effect.av");
        pointer = ResourceArchive.getImage("tp");
        ResourceArchive.close();
        cmdMid = new MenuItem("Chọn", new PickCityAction(this));
        cmdLeft = new MenuItem("Cập nhật", new ReloadCityListAction());
        MenuItem closeItem = new MenuItem("Đóng", new CancelGameAction(this));
        cmdRight = closeItem;
    }

    public final void loadData() {
        GameScreen.showAlert("Xin chờ");
        // Each failed fetch raises retryCount and recurses with the next server. Once every server
        // has failed, the user is told and the counter resets, so one call makes at most
        // servers.length fetches.
        if (retryCount >= GameMidlet.servers.length) {
            GameScreen.showMessage("Không thể kết nối, xin kiểm tra lại GPRS/3G/Wifi.");
            retryCount = 0;
            return;
        }
        String response = GameMidlet.fetch(GameMidlet.servers[retryCount]);
        if (response != null) {
            // Groups are separated by '*', lines by '\n', entries as "title:description:price"
            String[] groups = GameScreen.font.split(response, "*");
            GameMidlet.prices = new int[groups.length - 1][];
            GameMidlet.descriptions = new String[groups.length - 1][];
            GameMidlet.titles = new String[groups.length - 1][];
            // Group 0 and the last line of each group are skipped. Titles slot 0 holds the group
            // heading, and slots from 1 pair with descriptions and prices at index minus one. For
            // lines heading, a, b and a trailing line, titles gets 3 slots and the other two
            // arrays get 2.
            for (int groupIndex = 1; groupIndex < groups.length; groupIndex++) {
                String[] lines = GameScreen.font.split(groups[groupIndex], "\n");
                GameMidlet.titles[groupIndex - 1] = new String[lines.length - 1];
                GameMidlet.descriptions[groupIndex - 1] = new String[lines.length - 2];
                GameMidlet.prices[groupIndex - 1] = new int[lines.length - 2];
                GameMidlet.titles[groupIndex - 1][0] = lines[0];
                for (int lineIndex = 1; lineIndex < lines.length - 1; lineIndex++) {
                    String[] fields = GameScreen.font.split(lines[lineIndex], ":");
                    GameMidlet.titles[groupIndex - 1][lineIndex] = fields[0];
                    GameMidlet.descriptions[groupIndex - 1][lineIndex - 1] = fields[1];
                    // The last character of the price field is dropped before parsing, and a
                    // non-numeric remainder makes parseInt throw.
                    fields[2] = fields[2].substring(0, fields[2].length() - 1);
                    GameMidlet.prices[groupIndex - 1][lineIndex - 1] = Integer.parseInt(fields[2]);
                }
            }

            // Layout must run after parsing because maxScroll depends on the new group and entry
            // counts.
            ItemTable.reload();
            GameScreen.closeDialog();
            layout();
        } else {
            retryCount++;
            loadData();
        }
    }

    public final void layout() {
        // The panel is 176 wide, or the screen width if that is narrower, then multiplied by
        // scale.
        int panelWidth = 176;
        if (176 > GameScreen.screenWidth) {
            panelWidth = GameScreen.screenWidth;
        }

        ListPanel.getInstance().init("Chọn T. Phố", panelWidth * scale, gapY * 6, 1);
        viewX = ListPanel.getInstance().posX + 4;
        viewY = ListPanel.getInstance().posY + ListPanel.headerHeight + panelPadding;
        viewHeight = ListPanel.getInstance().height - (ListPanel.headerHeight + (panelPadding << 1));
        // Counts one row per group, plus the expanded group's entries when expanded. For
        // example, 8 collapsed groups with gapY 20 and viewHeight 100 give 160 - 100 = 60.
        maxScroll = GameMidlet.titles.length * gapY + (subExpanded ? (GameMidlet.titles[selectedIndex].length - 1) * gapY : 0) - viewHeight;
        targetScroll = 0;
        scrollPos = 0;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
    }

    public final void update() {
        // Ease the scroll position towards the target in fixed-point steps
        if (scrollPos != targetScroll) {
            // Each step adds four times the remaining distance to a sixteenths accumulator, moves
            // by its whole part and keeps the low four bits, so about a quarter of the gap closes
            // per frame. Going from 0 toward 100, velocity 400 moves 25 and keeps 0; the next
            // velocity, 300, moves 18 and keeps 12.
            scrollDelta = targetScroll - scrollPos << 2;
            scrollVel += scrollDelta;
            scrollPos += scrollVel >> 4;
            scrollVel &= 0xF;
        }
    }

    /**
     * Wraps past either end: stepping down from the last group lands on group 0, and stepping up
     * from group 0 lands on the last.
     */
    private void setSelectedIndex(int index) {
        selectedIndex = index;
        if (selectedIndex >= GameMidlet.titles.length) {
            selectedIndex = 0;
        }

        if (selectedIndex < 0) {
            selectedIndex = GameMidlet.titles.length - 1;
        }
    }

    /**
     * Entry indices run from 1 to the group's length minus one, because slot 0 is the heading. Any
     * value outside that range, including stepping up from entry 1 to 0, resets subIndex to 0.
     * When collapse is set, it also closes the group and recomputes the layout.
     */
    public final void setSelected(int index, boolean collapse) {
        subIndex = index;
        if (subIndex >= GameMidlet.titles[selectedIndex].length) {
            subIndex = 0;
            if (collapse) {
                subExpanded = false;
                layout();
            }
        }

        if (subIndex <= 0) {
            subIndex = 0;
            if (collapse) {
                subExpanded = false;
                layout();
            }
        }
    }

    public final void handleInput() {
        boolean moved = false;
        // moved records a key step so that clampScroll recentres the list on the new selection at
        // the end of the frame.
        if (GameScreen.consumeKey(8)) {
            moved = true;
            if (subExpanded) {
                setSelected(subIndex + 1, true);
            } else {
                setSelectedIndex(selectedIndex + 1);
            }
        } else if (GameScreen.consumeKey(2)) {
            moved = true;
            if (subExpanded) {
                setSelected(subIndex - 1, true);
            } else {
                setSelectedIndex(selectedIndex - 1);
            }
        }
        if (GameScreen.pointerPressed && GameScreen.isPointerInRect(viewX, viewY, ListPanel.getInstance().width, viewHeight)) {
            GameScreen.pointerPressed = false;
            // Clearing the press flag makes this branch start a drag only once per press.
            scrollAtStart = scrollPos;
            dragging = true;
            touchStartTime = System.currentTimeMillis() / 10L;
        }

        if (dragging) {
            int dragDistance = GameScreen.pressY - GameScreen.pointerY;
            if (GameScreen.pointerDown) {
                // Holding for over 20 hundredths of a second while moving under 10 pixels counts
                // as a long press and highlights the row under the pointer; otherwise paused hides
                // the highlight while dragging.
                if (System.currentTimeMillis() / 10L - touchStartTime > 20L && Math.abs(dragDistance) < 10) {
                    // Row index in content coordinates: with targetScroll 30, the pointer 50 below
                    // viewY and gapY 20, row is 80 / 20 = 4. An expanded group's entries follow
                    // its heading, so row minus selectedIndex is the entry index.
                    int row = (targetScroll + GameScreen.pointerY - viewY) / gapY;
                    if (subExpanded) {
                        if (row - selectedIndex > 0 && row - selectedIndex < GameMidlet.titles[selectedIndex].length) {
                            subIndex = row - selectedIndex;
                        }
                    } else if (row >= 0 && row < GameMidlet.titles.length) {
                        selectedIndex = row;
                    }
                    paused = false;
                } else {
                    paused = true;
                }
                if (MathUtil.absValue(dragDistance) >= 10) {
                    paused = true;
                }

                // Dragging up raises the offset, which may overshoot either end by up to 15
                // pixels. Within the upper bound scrollPos follows the finger directly; past it
                // only the target moves and update eases toward it.
                targetScroll = scrollAtStart + dragDistance;
                if (targetScroll < -15) {
                    targetScroll = -15;
                }

                if (targetScroll > maxScroll + 15) {
                    targetScroll = maxScroll + 15;
                } else {
                    scrollPos = targetScroll;
                }
            }

            if (GameScreen.pointerReleased && GameScreen.isPointerInRect(viewX, viewY, ListPanel.getInstance().width, viewHeight)) {
                // A release within 10 pixels of the press is a tap, which selects and activates a
                // row.
                if (Math.abs(dragDistance) < 10) {
                    int row = (targetScroll + GameScreen.pointerY - viewY) / gapY;
                    if (subExpanded) {
                        if (row - selectedIndex > 0 && row - selectedIndex < GameMidlet.titles[selectedIndex].length) {
                            subIndex = row - selectedIndex;
                            cmdMid.action.perform();
                        } else {
                            // Tapping the expanded heading or any row above it collapses the list
                            // and selects the group at that row.
                            if (row - selectedIndex <= 0) {
                                subExpanded = false;
                                subIndex = 0;
                                selectedIndex = row;
                                moved = true;
                            }

                            // Rows after the expanded entries map back to a group index by
                            // subtracting the entries shown. With 4 titles in the selected group,
                            // row 6 gives group 3.
                            if (row >= selectedIndex + GameMidlet.titles[selectedIndex].length && row < GameMidlet.titles[selectedIndex].length - 1 + GameMidlet.titles.length) {
                                subExpanded = false;
                                subIndex = 0;
                                selectedIndex = row - GameMidlet.titles[selectedIndex].length + 1;
                                moved = true;
                            }
                        }
                    } else if (row >= 0 && row < GameMidlet.titles.length) {
                        selectedIndex = row;
                        cmdMid.action.perform();
                    }
                }
                paused = false;
            }
        }
        // Any release ends the drag, including one outside the viewport.
        if (GameScreen.pointerReleased) {
            dragging = false;
        }
        if (moved) {
            clampScroll();
        }
        super.handleInput();
    }

    final void clampScroll() {
        // Centres the highlighted row in the viewport, then clamps the result to 0..maxScroll. For
        // row 5, gapY 20 and viewHeight 100, the target is 50.
        targetScroll = (selectedIndex + (subExpanded ? subIndex : 0)) * gapY - viewHeight / 2;
        if (targetScroll < 0) {
            targetScroll = 0;
        }
        if (targetScroll > maxScroll) {
            targetScroll = maxScroll;
        }
    }

    public final void paint(Graphics graphics) {
        BaseScene.drawBackground(graphics);
        BaseScene.drawTiles(graphics);
        GameScreen.setupClip(graphics);
        ListPanel.getInstance().paint(graphics);
        graphics.translate(viewX, viewY);
        // Content is drawn in viewport coordinates shifted up by scrollPos and clipped to the
        // inner area, which is 9 pixels narrower than the panel.
        graphics.setClip(0, 0, ListPanel.getInstance().width - 9, ListPanel.getInstance().height - (ListPanel.headerHeight + (panelPadding << 1)));
        graphics.translate(0, -scrollPos);
        if (!paused) {
            ListPanel.drawFrame(graphics, 2, selectedIndex * gapY + (subExpanded ? subIndex * gapY : 0), ListPanel.getInstance().width - 12, gapY);
        }

        // This starting y centres text vertically within each gapY-high row.
        int y = (gapY - GameScreen.font.getHeight()) / 2;
        for (int group = 0; group < GameMidlet.titles.length; group++) {
            GameScreen.font.drawString(graphics, GameMidlet.titles[group][0], 14, y, 0);
            ListPanel.arrowUpSprite.draw(0, 8, y + GameScreen.font.getHeight() / 2 + 1, 5, 3, graphics);
            y += gapY;
            // When expanded, only the selected group's entries are drawn, indented past the
            // heading with the pointer image and one row each, matching the row arithmetic in
            // handleInput.
            if (subExpanded) {
                if (selectedIndex == group) {
                    for (int entry = 1; entry < GameMidlet.titles[group].length; entry++) {
                        GameScreen.font.drawString(graphics, GameMidlet.titles[group][entry], 20, y, 0);
                        graphics.drawImage(pointer, 12, y + GameScreen.font.getHeight() / 2, 3);
                        y += gapY;
                    }
                }
            }
        }
        super.paint(graphics);
    }

    public static void cinitclone() {}

    /**
     * Drops the singleton and zeroes the static scroll state, which would otherwise carry over
     * into a new instance.
     */
    public static void clears() {
        instance = null;
        targetScroll = 0;
        scrollPos = 0;
        scrollVel = 0;
        scrollDelta = 0;
        maxScroll = 0;
        viewHeight = 0;
        viewX = 0;
        viewY = 0;
    }
}

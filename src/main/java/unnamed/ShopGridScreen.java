/*
 * A singleton scene that draws tabs of MenuItem cells in a five-column scrolling grid over the
 * scene it was opened from, sliding up from below the screen. init supplies one item Vector per
 * tab plus fallback per-tab commands. loadTab sizes the grid and configures scrollPad, and
 * handleInput moves selectedIndex or switches tabs. refreshSelection keeps cmdMid on the selected
 * cell's MenuItem, or on the tab's command when there is no cell. Most layout and selection state
 * is static and partly public, so clears() wipes it and cinitclone restores defaults. A quantity
 * mode turns left and right into a 0..99 counter shown in a popup under the selected cell.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ShopGridScreen extends BaseScene
{
    public static ShopGridScreen instance;
    private static String tabTitles[];
    /**
     * Equals the number of item Vectors passed to init; tab indices wrap within it.
     */
    private static int tabCount;
    private static int panelX;
    private static int panelY;
    public static int panelWidth;
    private static int panelHeight;
    /**
     * 24 pixels times SoftKeyScreen.scale, set in the constructor; every grid offset is a multiple
     * of it.
     */
    public static int cellSize;
    /**
     * 5 for a tab with items, or 1 when the tab's item Vector is null.
     */
    private static int columns;
    /**
     * Total grid rows, rounded up and never fewer than visibleRows.
     */
    private static int rows;
    /**
     * 5 for tabs with at least three full rows (unless compact is set), otherwise 2.
     */
    private static int visibleRows;
    private static int lineHeight;
    public static int currentTab;
    /**
     * One Vector of MenuItem per tab; a null entry makes that tab show its command from
     * tabCommands instead of a grid.
     */
    public Vector tabItems[];
    private Vector tabCommands;
    /**
     * Per-tab Vectors indexed in step with tabItems; the entry at selectedIndex becomes cmdLeft.
     */
    private Vector leftCommands[];
    public static int selectedIndex;
    public static boolean quantityMode;
    private static int quantity;
    // Shifts the grid up by half a cell when the tab has only two rows
    private static int rowOffset;
    /**
     * Item entries with cached widths, drawn as text lines under the grid or in a tooltip beside
     * the selection.
     */
    private static Vector bubbleLines;
    public static BaseScene background;
    /**
     * Vertical paint offset that halves toward 0 on each update, producing the slide-in.
     */
    private int slideOffset;
    /**
     * Time in whole seconds of the last selection change; the tooltip waits at least one second
     * after it.
     */
    private int lastChangeTime = 0;
    public boolean compact = false;
    public static boolean dirty;
    private int bubbleW = 80 * SoftKeyScreen.scale;

    static
    {
        // Registers this class under id 62 and sets the static defaults before any instance
        // exists.
        Static.regClass(62);
        cinitclone();
    }

    public static void cinitclone()
    {
        columns = 5;
        visibleRows = 5;
        selectedIndex = 0;
        quantityMode = false;
        quantity = 0;
        rowOffset = 0;
        bubbleLines = new Vector();
        dirty = false;
    }

    public static ShopGridScreen getInstance() {
        if (instance == null) instance = new ShopGridScreen();
        return instance;
    }

    public final void enter() {
        // The scene underneath is remembered only when coming from another scene, so that update
        // and paint never delegate to this scene itself.
        if (main.GameScreen.currentScene != this)
            background = main.GameScreen.currentScene;
        // Starts 50 pixels below the bottom of the screen.
        slideOffset = main.GameScreen.screenHeight + 50;
        lastChangeTime = (int)(System.currentTimeMillis()/1000);
        dirty = true;
        super.enter();
    }

    public ShopGridScreen()
    {
        lineHeight = main.GameScreen.smallFont.getHeight() + 2;
        // With scale 1, cellSize is 24, the width is 24*5+11 = 131 and the height is 24*6+10 =
        // 154.
        panelWidth = (cellSize = 24 * SoftKeyScreen.scale) * 5 + 11;
        panelHeight = cellSize * 6 + 10;
        updatePosition();
        cmdRight = new MenuItem("Đóng", new ExitActionHandler(this));
        cmdMid = new MenuItem("Chọn", new ActivateCellAction(this));
    }

    public static void updatePosition()
    {
        panelX = main.GameScreen.centerX - panelWidth / 2;
        // Centres the panel vertically in the screen area above BaseScene.margin.
        panelY = (main.GameScreen.screenHeight - BaseScene.margin) / 2 - panelHeight / 2;
    }

    public static int getQuantity()
    {
        return quantity;
    }

    public static void enableQuantityMode()
    {
        quantityMode = true;
    }

    public static boolean isQuantityMode()
    {
        return quantityMode;
    }

    public static void showBubble(String s)
    {
        // Null text is ignored; the width is measured once here so paint can decide whether a line
        // must scroll.
        if(s != null)
            bubbleLines.addElement(new Item(s, main.GameScreen.normalFont.stringWidth(s)));
    }

    public final void init(String titles[], Vector items[], Vector commands)
    {
        currentTab = 0;
        tabItems = items;
        // Starts with every lane null until addLane fills one in.
        leftCommands = new Vector[items.length];
        tabCommands = commands;
        tabTitles = titles;
        tabCount = tabItems.length;
        quantityMode = false;
        loadTab();
        ListPanel.getInstance().init(tabTitles[currentTab], panelWidth, panelHeight, tabCount);
    }

    /**
     * Resets the selection and derives the grid size, e.g. 12 items give 2 full rows, so
     * visibleRows is 2, and the remainder raises rows to 3. 23 items give 4 full rows, so
     * visibleRows is 5 and rows is padded up to 5.
     */
    public final void loadTab()
    {
        selectedIndex = 0;
        if(tabItems[currentTab] != null)
        {
            if((rows = tabItems[currentTab].size() / 5) >= 3 && !compact)
                visibleRows = 5;
            else
                visibleRows = 2;
            if(tabItems[currentTab].size() % 5 != 0)
                rows++;
            if(rows < visibleRows)
                rows = visibleRows;
        }
        // Item count passed to scrollPad; it stays 1 for a tab that has no item Vector.
        int i = 1;
        if(tabItems[currentTab] == null)
            columns = 1;
        else
        {
            i = tabItems[currentTab].size();
            columns = 5;
        }
        // Only a two-row grid is shifted, by minus half a cell, which makes its viewport half a
        // cell taller.
        rowOffset = -cellSize / 2;
        if(rows != 2)
            rowOffset = 0;
        main.GameScreen.scrollPad.setup(panelX + 5, panelY + ListPanel.headerHeight + SoftKeyScreen.panelPadding, cellSize, cellSize, cellSize * 5, cellSize * rows, cellSize * 5, visibleRows * cellSize - rowOffset, i);
        refreshSelection();
        ListPanel.getInstance().setSelected(tabTitles[currentTab], currentTab);
    }

    public final void update()
    {
        // The scene underneath keeps updating while this panel is open.
        background.update();
        if(slideOffset != 0)
            slideOffset += (-slideOffset) >> 1;
        if(slideOffset == -1)
            slideOffset = 0;

        if(tabItems[currentTab] != null)
        {
            int size = tabItems[currentTab].size();
            for(int i = 0; i < size; i++)
                ((MenuItem)tabItems[currentTab].elementAt(i)).update();

        }
        // cmdLeft follows the selected cell's lane entry, or is cleared when there is none.
        if(leftCommands[currentTab] != null && selectedIndex < leftCommands[currentTab].size())
        {
            cmdLeft = (MenuItem)leftCommands[currentTab].elementAt(selectedIndex);
            return;
        }
        cmdLeft = null;
    }

    public final void addLane(Vector commands, int tab)
    {
        leftCommands[tab] = commands;
    }

    public final void handleInput()
    {
        // In quantity mode, the keys and taps only change the counter or confirm it; the grid
        // cursor does not move.
        if(quantityMode)
        {
            if(main.GameScreen.consumeKey(4))
                changeQuantity(-1);
            else if(main.GameScreen.consumeKey(6))
                changeQuantity(1);
            if(main.GameScreen.pointerPressed)
            {
                int x = selectedIndex % columns * cellSize;
                int y = (selectedIndex / columns + 1) * cellSize;
                if(main.GameScreen.isPointerInRect(x + panelX + 5 + cellSize / 2 - 43, y + panelY + 22, 86, 50))
                {
                    int dx;
                    // dx is measured from near the popup centre: more than 15 pixels right adds
                    // one, more than 15 left subtracts one, and a tap in between runs cmdMid.
                    if((dx = main.GameScreen.pointerX - (x + cellSize / 2 + 5 + panelX + 5)) > 15)
                        changeQuantity(1);
                    else if(dx < -15)
                        changeQuantity(-1);
                    else if(cmdMid != null)
                        cmdMid.action.perform();
                }
            }
        } else
        {
            if(main.GameScreen.consumeKey(2))
            {
                // Up moves only when the selection is below the first row.
                if(tabItems[currentTab] != null && tabItems[currentTab].size() > 0 && selectedIndex / columns > 0)
                    selectedIndex -= columns;
                main.GameScreen.scrollPad.selectTile(selectedIndex);
                refreshSelection();
            } else if(main.GameScreen.consumeKey(4))
            {
                // At column 0, or in a single-column tab, left switches to the previous tab
                // instead.
                if(selectedIndex % columns != 0 && columns != 1)
                    selectedIndex--;
                else
                    changeTab(-1);
                refreshSelection();
            } else if(main.GameScreen.consumeKey(6))
            {
                // At column 4, right switches to the next tab instead.
                if(selectedIndex % columns != 4 && columns != 1)
                    selectedIndex++;
                else
                    changeTab(1);
                refreshSelection();
            } else if(main.GameScreen.consumeKey(8))
            {
                // Down is allowed while another grid row exists, so it can land on an empty padded
                // cell, for which refreshSelection falls back to the tab command.
                if(columns == 5 && selectedIndex / 5 + 1 < rows)
                    selectedIndex += columns;
                main.GameScreen.scrollPad.selectTile(selectedIndex);
                refreshSelection();
            }
            // A tap in the 22-pixel tab strip is compared with the centre of the current tab
            // title; more than half the title width to the left or right changes the tab.
            if(main.GameScreen.pointerPressed && main.GameScreen.isPointerInRect(0, panelY, main.GameScreen.screenWidth, 22))
            {
                int tabW = main.GameScreen.normalFont.stringWidth(tabTitles[currentTab]) + 10;
                int dx;
                if((dx = main.GameScreen.pointerX - (panelX + 5 + currentTab * ListPanel.getInstance().itemHeight + tabW / 2)) < -tabW / 2)
                    changeTab(-1);
                else if(dx > tabW / 2)
                    changeTab(1);
            }
        }
        super.handleInput();
    }

    private void changeQuantity(int delta)
    {
        // Wraps both ways: -1 becomes 99, and 100 becomes 0.
        if((quantity += delta) < 0)
            quantity = 99;
        if(quantity > 99)
            quantity = 0;
        refreshSelection();
    }

    public final void select(int index, boolean activate)
    {
        if(quantityMode)
            return;
        // A tap on the cell that is already selected activates it, so the first tap selects and
        // the second performs the action.
        if(selectedIndex == index && cmdMid != null && activate)
            cmdMid.action.perform();
        selectedIndex = index;
        refreshSelection();
    }

    public final void changeTab(int delta)
    {
        // Wraps, e.g. with 3 tabs, 2+1 gives 0 and 0-1 gives 2; loadTab then resets the selection.
        if((currentTab += delta) == tabCount)
            currentTab = 0;
        if(currentTab < 0)
            currentTab = tabCount - 1;
        loadTab();
    }

    /**
     * cmdMid goes to the selected cell if it exists, else to the tab's command (null entries give
     * null), else null. Each change also restarts the one-second tooltip delay.
     */
    private void refreshSelection()
    {
        if(tabItems[currentTab] != null && selectedIndex < tabItems[currentTab].size())
        	cmdMid = (MenuItem)tabItems[currentTab].elementAt(selectedIndex);
        else if(tabCommands != null && currentTab < tabCommands.size())
        {
            MenuItem menuitem;
            if((menuitem = (MenuItem)tabCommands.elementAt(currentTab)) != null)
            	cmdMid = menuitem;
            else
            	cmdMid = null;
        } else
        	cmdMid = null;
        dirty = true;
        lastChangeTime = (int)(System.currentTimeMillis()/1000);
    }

    public final void removeSelected()
    {
        tabItems[currentTab].removeElementAt(selectedIndex);
        // The lane entry at the same index is removed as well, so lanes stay aligned with the
        // items.
        if(leftCommands != null && leftCommands[currentTab] != null)
            leftCommands[currentTab].removeElementAt(selectedIndex);
        dirty = true;
        refreshSelection();
    }

    public final void paint(Graphics graphics)
    {
        background.paintOverlay(graphics);
        main.GameScreen.setupClip(graphics);
        // Everything below slides by slideOffset until update brings it to 0.
        graphics.translate(0, slideOffset);
        ListPanel.getInstance().paint(graphics);
        // From here on, the origin is the top-left cell of the grid.
        graphics.translate(panelX + 5, panelY + ListPanel.headerHeight + SoftKeyScreen.panelPadding);
        if(tabItems[currentTab] != null)
        {
            graphics.setClip(0, 0, columns * cellSize, visibleRows * cellSize - rowOffset);
            // ScrollViewport.displayX is used as the vertical scroll amount.
            graphics.translate(0, -ScrollViewport.displayX);
            // Outlines are drawn for every padded cell, including cells with no item.
            for(int i = 0; i < rows * 5; i++)
                ListPanel.drawOutlinedBox(graphics, cellSize * (i % 5), cellSize * (i / 5), cellSize, cellSize);

            ListPanel.fillBox(3 + (selectedIndex % columns) * cellSize, (selectedIndex / columns) * cellSize + 3, cellSize - 5, cellSize - 5, 2293623, graphics);
            int i = (tabItems[currentTab]).size();
            // Only items from the first visible row through visibleRows+1 rows are painted, e.g.
            // with displayX at two cells and 5 visible rows, items 10 to 39.
            for(int i1 = ScrollViewport.displayX / cellSize * 5; i1 < (ScrollViewport.displayX / cellSize) * 5 + (visibleRows + 1) * 5 && i1 < i; i1++)
                ((MenuItem)tabItems[currentTab].elementAt(i1)).paint(graphics, cellSize * (i1 % 5), cellSize * (i1 / 5));

            // Undoes the scroll and applies rowOffset, so the text below lines up with the visible
            // grid.
            graphics.translate(0, ScrollViewport.displayX - rowOffset);
            graphics.setClip(0, 0, panelWidth - 9, panelHeight);
            // In the two-row layout the bubble lines sit under the grid; a line wider than the
            // panel scrolls via updateScroll.
            if(visibleRows == 2)
            {
                if(bubbleLines != null && selectedIndex < tabItems[currentTab].size())
                {
                    for(int j1 = 0; j1 < bubbleLines.size(); j1++)
                    {
                        Item item = (Item)bubbleLines.elementAt(j1);
                        int k1 = 0;
                        if(item.width > panelWidth + 5)
                        {
                            item.updateScroll(panelWidth + 5);
                            if(item.scrollX >= 0)
                                k1 = item.scrollX;
                        }
                        main.GameScreen.smallFont.drawString(graphics, item.name, 2 - k1, visibleRows * cellSize + j1 * lineHeight, 0);
                    }
                }
            } else if(System.currentTimeMillis()/1000 - lastChangeTime >= 1 && !quantityMode && bubbleLines != null && selectedIndex < tabItems[currentTab].size())
            {
                int l;
                // The tooltip is centred on the selected cell and then clamped inside the screen
                // horizontally.
                if((l = selectedIndex % columns * cellSize - bubbleW / 2 + cellSize / 2) + panelX + 5 + bubbleW > main.GameScreen.screenWidth)
                    l = main.GameScreen.screenWidth - (panelX + 5 + bubbleW);
                else if(l + panelX < 0)
                    l = -panelX;
                int k1 = (selectedIndex / columns + 1) * cellSize - ScrollViewport.displayX + 5;
                int i2 = bubbleLines.size() * lineHeight + 10;
                // It sits below the cell, and is flipped above it if it would overflow the bottom;
                // finally it is clamped to the top of the screen.
                if(k1 + i2 + panelY + 12 > main.GameScreen.screenHeight)
                    k1 -= i2 + cellSize + 10;
                if(k1 + panelY < 0)
                    k1 = -panelY;
                graphics.setClip(l, k1, bubbleW, i2 * SoftKeyScreen.scale);
                CardRenderer.drawRoundPanel(graphics, l, k1, bubbleW, i2 * SoftKeyScreen.scale, ListPanel.panelColors[2], ListPanel.panelColors[3], 1);
                for(int j2 = 0; j2 < bubbleLines.size(); j2++)
                {
                    Item bubble1 = (Item)bubbleLines.elementAt(j2);
                    int k2 = 0;
                    if(bubble1.width > bubbleW + 5)
                    {
                        bubble1.updateScroll(bubbleW);
                        if(bubble1.scrollX >= 0)
                            k2 = bubble1.scrollX;
                    }
                    main.GameScreen.smallFont.drawString(graphics, bubble1.name, l + 3 - k2, k1 + 5 + j2 * lineHeight, 0);
                }

            }
            if(quantityMode)
            {
                int l = selectedIndex % columns * cellSize;
                int l1 = (selectedIndex / columns + 1) * cellSize;
                // The 86x50 counter popup is centred on the cell and clamped to the screen edges.
                if(l + cellSize / 2 - 43 + panelX + 5 < 0)
                    l = -cellSize / 2 + 43 - panelX - 5;
                else if(l + cellSize / 2 - 43 + 86 + panelX + 5 > main.GameScreen.screenWidth)
                    l = main.GameScreen.screenWidth - 86 - cellSize / 2 + 43 - panelX - 5;
                graphics.setClip(l + cellSize / 2 - 43, l1, 86, 50);
                ListPanel.drawPanel(graphics, l + cellSize / 2 - 43, l1, 86, 50);
                main.GameScreen.normalFont.drawString(graphics, "Số lượng: ", l + cellSize / 2, l1 + 4, 2);
                main.GameScreen.numberFont.drawString(graphics, new StringBuffer(String.valueOf(quantity)).toString(), l + cellSize / 2 + 5, l1 + 17, 2);
                ListPanel.drawSideArrows(graphics, 1, l + cellSize / 2 - 7, l1 + 22, 22);
                // Tab 1 draws its picture from FarmCache.avatarLinks; other tabs use avatarNodes
                // and show offsets[0] multiplied by the quantity.
                if(currentTab == 1)
                    ((Sprite)FarmCache.avatarLinks.elementAt(selectedIndex)).draw(graphics, l - 10, l1 + 30);
                else
                {
                    FarmCache.avatarNodes[selectedIndex].draw(graphics, 7, l - 10, l1 + 25, 3);
                    main.GameScreen.normalFont.drawString(graphics, new StringBuffer(String.valueOf(FarmCache.avatarNodes[selectedIndex].offsets[0] * quantity)).append("xu").toString(), l + cellSize / 2 + 5, l1 + 32, 2);
                }
            }
        } else
        {
            // A tab without items paints its command across the whole panel.
            graphics.setClip(0, 0, panelWidth - 10, panelHeight);
            ((MenuItem)tabCommands.elementAt(currentTab)).paint(graphics, 0, 0);
        }
        super.paint(graphics);
    }

    public static void clearBubbles()
    {
        // Resets dirty together with the lines, so new text can be collected.
        dirty = false;
        bubbleLines.removeAllElements();
    }

    static void clearLeftCommands(ShopGridScreen screen)
    {
        screen.leftCommands = null;
    }

    /**
     * Does nothing when the selection is on a padded empty cell; the refresh afterwards picks up
     * any change the action made to the list.
     */
    static void activateSelected(ShopGridScreen screen)
    {
        if(selectedIndex < screen.tabItems[currentTab].size())
        {
            ((MenuItem)screen.tabItems[currentTab].elementAt(selectedIndex)).action.perform();
            screen.refreshSelection();
        }
    }

    public static void clears()
    {
        // Resets all static layout and selection state; background and bubbleLines become null.
        instance = null;
        tabTitles = null;
        tabCount = 0;
        panelX = 0;
        panelY = 0;
        panelWidth = 0;
        panelHeight = 0;
        cellSize = 0;
        columns = 0;
        rows = 0;
        visibleRows = 0;
        lineHeight = 0;
        currentTab = 0;
        selectedIndex = 0;
        quantityMode = false;
        quantity = 0;
        rowOffset = 0;
        bubbleLines = null;
        background = null;
        dirty = false;
    }
}

/*
 * Tracks a scrolling grid viewport: setup records the cell and view sizes and derives the scroll
 * limits, and selectTile changes the selection, then updateScroll centres the view on it within
 * those limits. Cells are numbered column by column, with cellsY cells per column. The scroll and
 * display offsets are static, so all instances share them, and clears zeroes them.
 */
package unnamed;

public final class ScrollViewport
{

    public ScrollViewport()
    {
        active = false;
        offsetX = 0;
        offsetY = 0;
        locked = false;
        hasSelection = false;
    }

    public final void setup(int left, int top, int cellH, int cellW, int contentH, int contentW, int visibleH, int visibleW, int page)
    {
        x = left;
        y = top;
        // Cell counts are truncated, so a partial last column or row is not counted.
        cellsX = contentW / cellW;
        cellsY = contentH / cellH;
        pageSize = page;
        cellHeight = cellH;
        cellWidth = cellW;
        contentHeight = contentH;
        viewWidth = visibleW;
        viewHeight = visibleH;
        selected = 0;
        scrollX = 0;
        displayX = 0;
        // For example, content width 300 and view width 240 give 60; content narrower than the
        // view gives 0.
        maxScrollX = contentW - viewWidth;
        if(maxScrollX < 0)
            maxScrollX = 0;
        scrollY = 0;
        displayY = 0;
        maxScrollY = contentHeight - viewHeight;
        if(maxScrollY < 0)
            maxScrollY = 0;
        active = true;
    }

    public final void selectTile(int cellIdx)
    {
        System.out.println(new StringBuffer("sele: ").append(cellIdx).toString());
        selected = cellIdx;
        updateScroll();
    }

    public final void updateScroll()
    {
        // The column is selected / cellsY; for example, cellsY 4, cellWidth 40, viewWidth 120 and
        // selected 9 give column 2 and 80 - 60 = 20.
        scrollX = (selected / cellsY) * cellWidth - viewWidth / 2;
        if(scrollX < 0)
            scrollX = 0;
        if(scrollX > maxScrollX)
            scrollX = maxScrollX;
        // displayX follows scrollX only in the first column or past the last one; otherwise it
        // keeps its old value.
        if(selected / cellsY > cellsX - 1 || selected / cellsY == 0)
            displayX = scrollX;
        scrollY = (selected % cellsY) * cellHeight - viewHeight / 2;
        if(scrollY < 0)
            scrollY = 0;
        if(scrollY > maxScrollY)
            scrollY = maxScrollY;
        // The row rule mirrors the column rule; displayY follows scrollY when the selection is in
        // row 0.
        if(selected % cellsY > cellsY - 1 || selected % cellsY == 0)
            displayY = scrollY;
    }

    public static void cinitclone()
    {
    }

    /**
     * Because these fields are static, this resets scrolling for every viewport.
     */
    public static void clears()
    {
        displayX = 0;
        scrollX = 0;
        displayY = 0;
        scrollY = 0;
    }

    static 
    {
        // Registers the class with Static under id 74 when the class loads.
        Static.regClass(74);
        cinitclone();
    }

    public int x;
    public int y;
    public int cellWidth;
    public int cellHeight;
    public int cellsX;
    public int cellsY;
    public int viewWidth;
    private int viewHeight;
    public int selected;
    public static int displayX;
    public static int scrollX;
    public int maxScrollX;
    public static int displayY;
    public static int scrollY;
    public int maxScrollY;
    public int count;
    public boolean active;
    public long lastChange;
    public boolean dirty;
    public int contentHeight;
    public int pageSize;
    public int offsetX;
    public int offsetY;
    public int unusedCount;
    public boolean locked;
    public boolean hasSelection;
    public int anchor;
    public int originY;
}

/*
 * Draws one farm plot: its crop graphic at the plot's map position and the thief markers, then a
 * detail overlay only when the plot is under FarmScreen's cursor. The overlay has a water bar, a
 * time or status label, a growth bar and thief sprites. The crop comes from FarmCache by item id,
 * and its params set the time figures.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

public final class FarmPlot extends BoardItem
{

    public final void paint(Graphics g)
    {
        // An item id of -1 marks an empty plot, so nothing is drawn.
        if(itemId == -1)
            return;
        // Horizontal culling against the camera window with a 10-unit margin on each side; there
        // is no vertical check.
        if(mapX * Entity.tileSize < Camera.scrollX - 10 || mapX * Entity.tileSize > Camera.scrollX + GameScreen.screenWidth + 10)
            return;
        Crop crop = FarmCache.findNode(itemId);
        crop.draw(g, layer, mapX * Entity.tileSize, mapY * Entity.tileSize, 33);
        // For example, params 5 and 3 give 300 + 180 = 480.
        int totalTime = crop.params[0] * 60 + crop.params[1] * 60;
        // Markers and overlay are skipped when readyTime is negative or above that total, or when
        // stolenAmount is 100.
        if(readyTime > totalTime || stolenAmount == 100 || readyTime < 0)
            return;
        if(thiefRight)
            g.drawImage(FarmScreen.slotImages[1], (mapX + 5) * Entity.tileSize, (mapY - 2) * Entity.tileSize, 3);
        if(thiefLeft)
            g.drawImage(FarmScreen.slotImages[0], (mapX - 7) * Entity.tileSize, mapY * Entity.tileSize, 3);
        int selectedX = FarmScreen.cursor.x;
        int selectedY = FarmScreen.cursor.y;
        // Compares the grid coordinates x and y with the cursor, not mapX and mapY.
        if(x != selectedX || y != selectedY)
            return;
        crop.draw(g, 7, (selectedX * 24) * Entity.tileSize - 3, (selectedY * 24 - 40) * Entity.tileSize, 33);
        g.setColor(1);
        g.fillRect((selectedX * 24 - 4) * Entity.tileSize, (selectedY * 24 - 38) * Entity.tileSize, 31 * Entity.tileSize, 5 * Entity.tileSize);
        g.setColor(65280);
        // Water fills waterLevel percent of 30 units; for example, 50 gives 15.
        g.fillRect((selectedX * 24 - 3) * Entity.tileSize, (selectedY * 24 - 37) * Entity.tileSize, (waterLevel * 30 / 100) * Entity.tileSize, 3 * Entity.tileSize);
        g.setColor(2512938);
        g.drawRect((selectedX * 24 - 4) * Entity.tileSize, (selectedY * 24 - 38) * Entity.tileSize, 31 * Entity.tileSize, 4 * Entity.tileSize);
        // Later clamped at zero and shown unpadded; for example, 3725 gives 3725/3600 = 1 and 62 %
        // 60 = 2, so "1:2".
        long dryTimeRemaining = crop.params[0] * 60 * 60 - plantTime;
        long growTimeRemaining = crop.params[0] * 60 - readyTime;
        String label = "";
        if(dryTimeRemaining < 0L)
            dryTimeRemaining = 0L;
        // remaining time shown as hours:minutes
        label = (new StringBuffer(String.valueOf(label))).append(dryTimeRemaining / 60L / 60L).append(":").append(dryTimeRemaining / 60L % 60L).toString();
        // Once readyTime reaches params[0]*60, the time text is replaced by a harvest-ready text,
        // or by a stolen text if stolenAmount is positive.
        if(growTimeRemaining <= 0L)
        {
            label = "co the thu hoach";
            if(stolenAmount > 0)
                label = "da bi an trom";
        }
        GameScreen.font.drawString(g, label, (selectedX * 24 + 5) * Entity.tileSize, (selectedY * 24 - 49) * Entity.tileSize, 0);
        // Percent grown; for example, readyTime 90 with params[0] 2 gives 90*100/120 = 75, and
        // then a bar width of 75*30/100 = 22.
        int progress = (readyTime * 100) / (crop.params[0] * 60);
        int barWidth = (progress * 30) / 100;
        // The bar is at least 1 wide and at most 29 while growing, and a full 30 only once
        // readyTime passes the total.
        if(barWidth == 0)
            barWidth = 1;
        if(barWidth >= 30)
            barWidth = 29;
        if(crop.params[0] * 60 - readyTime < 0)
            barWidth = 30;
        g.setColor(1);
        g.fillRect((selectedX * 24 - 4) * Entity.tileSize, (selectedY * 24 - 32) * Entity.tileSize, 31 * Entity.tileSize, 5 * Entity.tileSize);
        g.setColor(255, 255, 0);
        g.fillRect((selectedX * 24 - 3) * Entity.tileSize, (selectedY * 24 - 31) * Entity.tileSize, barWidth * Entity.tileSize, 3 * Entity.tileSize);
        g.setColor(2512938);
        g.drawRect((selectedX * 24 - 4) * Entity.tileSize, (selectedY * 24 - 32) * Entity.tileSize, 31 * Entity.tileSize, 4 * Entity.tileSize);
        int thiefY = 0;
        // When both thieves are shown, the right sprite moves 6 units right and the left sprite
        // moves 6 units left so they don't overlap.
        if(thiefRight)
        {
            thiefY = 1;
            FarmScreen.wgSprite.draw(1, (selectedX * 24 + 5 + (thiefLeft ? 6 : 0)) * Entity.tileSize, (selectedY * 24 - 22) * Entity.tileSize, 0, g);
        }
        if(thiefLeft)
            FarmScreen.wgSprite.draw(0, (selectedX * 24 + 4 - thiefY * 6) * Entity.tileSize, (selectedY * 24 - 22) * Entity.tileSize, 0, g);
    }

    public int x;
    public int y;
    public int itemId;
    public boolean marked;
    public boolean thiefLeft;
    public boolean thiefRight;
    public byte stolenAmount;
    public short readyTime;
    public long plantTime;
    public byte waterLevel;
    public byte spare;
    public int layer;
}

/*
 * Menu item that draws one player's fishing summary, using values fixed at construction: their
 * items, name, level with percent, fish caught and an achievement icon.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

public final class FishInfoPanel extends MenuItem
{

    private final byte percent;

    private final byte level;

    private final int castCount;

    private final Unit player;

    private final short iconId;

    FishInfoPanel(String label, Action action, Unit player, byte level,
            byte percent, int castCount, short iconId)
    {
        super(label, action);
        this.player = player;
        this.level = level;
        this.percent = percent;
        this.castCount = castCount;
        this.iconId = iconId;
    }

    public final void paint(Graphics g, int x, int y)
    {
        // Positions are fixed, and the x and y passed to paint are ignored.
        player.paintItems(g, 60, 40, false);
        GameScreen.font.drawString(g, "Tên: " + player.label, 5, 50, 0);

        GameScreen.font.drawString(g, Strings.fishLabels[3] + level + " ("
                + percent + "%)", 5, 65, 0);

        GameScreen.font.drawString(g, "Số cá câu được: " + castCount, 5, 80, 0);

        GameScreen.font.drawString(g, "Thành tích: ", 5, 95, 0);
        // An iconId of -1 draws the label with no icon.
        if (iconId != -1)
            ItemTable.getItem(iconId).draw(g, 80, 101, 3);
    }
}

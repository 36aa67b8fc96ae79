/*
 * Shop grid cell for the crop at FarmCache.avatarNodes[index]. paint draws that node's frame slot
 * 7 centred in the cell. While the grid is dirty and this cell is selected, update fills the
 * bubbles with the name and params[0] hours, a price from offsets[0] and offsets[1], an income and
 * the player's stats[1].
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.GameScreen;

public final class CropMenuEntry extends MenuItem {

  private final int index;

  CropMenuEntry(String label, Action action, int index) {
    super(label, action);
    this.index = index;
  }

  public final void paint(Graphics g, int x, int y) {
    FarmCache.avatarNodes[index].draw(g, 7, x + ShopGridScreen.cellSize / 2, y + ShopGridScreen.cellSize / 2, 3);
  }

  public final void update() {
    if (ShopGridScreen.dirty && index == ShopGridScreen.selectedIndex) {
      ShopGridScreen.clearBubbles();
      ShopGridScreen.showBubble(FarmCache.avatarNodes[index].name + "(" + FarmCache.avatarNodes[index].params[0] + " Gi\u1EDD" + ")");
      ShopGridScreen.showBubble("Gi\u00E1: " + GameScreen.formatMoney(FarmCache.avatarNodes[index].offsets[0], FarmCache.avatarNodes[index].offsets[1], false));
      // Income is the node's width times its height; for example, 4 by 25 shows 100.
      ShopGridScreen.showBubble("Thu nh\u1EADp: " + GameScreen.formatNumber(FarmCache.avatarNodes[index].width * FarmCache.avatarNodes[index].height) + "$");
      ShopGridScreen.showBubble("TK N\u00F4ng tr\u1EA1i: " + GameScreen.formatNumber(GameMidlet.player.stats[1]) + "$");
    }
  }
}

/*
 * Shop grid cell for an animal. paint draws its item icon centred in the cell. While the grid is
 * dirty and this entry is selected, update refills the info bubbles with the animal's name and
 * growTime, its price, its description and the player's stats[1].
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.GameScreen;

public final class AnimalMenuEntry extends MenuItem {

  private final Animal animal;
  private final int index;

  AnimalMenuEntry(String label, Action action, Animal animal, int index) {
    super(label, action);
    this.animal = animal;
    this.index = index;
  }

  public final void paint(Graphics g, int x, int y) {
    ItemTable.drawItem(g, animal.itemId, x + ShopGridScreen.cellSize / 2, y + ShopGridScreen.cellSize / 2, 3);
  }

  public final void update() {
    // Animal entries come after the crop entries, so the grid index is shifted back by the crop
    // count; with 5 crops, selectedIndex 7 matches index 2.
    if (ShopGridScreen.dirty && index == ShopGridScreen.selectedIndex - FarmCache.avatarNodes.length) {
      ShopGridScreen.clearBubbles();
      ShopGridScreen.showBubble(animal.name + "(" + animal.growTime + " Gi\u1EDD" + ")");
      ShopGridScreen.showBubble("Gi\u00E1: " + GameScreen.formatMoney(animal.values[0], animal.values[1], false));
      ShopGridScreen.showBubble(animal.description);
      ShopGridScreen.showBubble("TK N\u00F4ng tr\u1EA1i: " + GameScreen.formatNumber(GameMidlet.player.stats[1]));
    }
  }
}

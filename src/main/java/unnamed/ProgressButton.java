/*
 * A shop-grid cell that shows an item icon with a durability bar. When selected while the grid is
 * dirty, it fills the info bubbles with durability, name, an optional note and a kind value.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public final class ProgressButton extends MenuItem {
   private final ItemDef2 item;
   private final EffectRef effect;
   private final int index;

   ProgressButton(String label, Action action, ItemDef2 item, EffectRef effect, int index) {
      super(label, action);
      this.item = item;
      this.effect = effect;
      this.index = index;
   }

   public final void paint(Graphics g, int x, int y) {
      // The point is the cell centre and anchor 3 is MIDP's HCENTER|VCENTER, so the icon is
      // centred in the cell.
      this.item.draw(g, x + ShopGridScreen.cellSize / 2, y + ShopGridScreen.cellSize / 2, 3);
      g.setColor(1);
      g.fillRect(x + 3, y + ShopGridScreen.cellSize - 3 * SoftKeyScreen.scale, ShopGridScreen.cellSize - 5, 2 * SoftKeyScreen.scale);
      g.setColor(181, 176, 13);
      // the bar shrinks with the item's wear percentage
      g.fillRect(x + 3, y + ShopGridScreen.cellSize - 3 * SoftKeyScreen.scale, ShopGridScreen.cellSize - 5 - this.effect.wear * (ShopGridScreen.cellSize - 5) / 100, 2 * SoftKeyScreen.scale);
   }

   public final void update() {
      if (ShopGridScreen.dirty && this.index == ShopGridScreen.selectedIndex) {
         // The bubble data comes from the entry at this index in GameMidlet.localItems, not from
         // the effect field.
         EffectRef selected = (EffectRef)GameMidlet.localItems.elementAt(this.index);
         ItemDef2 def = ItemTable.getItem(selected.itemId);
         ShopGridScreen.clearBubbles();
         ShopGridScreen.showBubble("Độ bền: " + (100 - selected.wear) + "%");
         ShopGridScreen.showBubble(def.name);
         if (!selected.note.equals("")) {
            ShopGridScreen.showBubble(selected.note);
         }

         // Type -2 shows no kind bubble. Types 0 and above look up their animation in ItemTable,
         // and other negative types require the item itself to be an AnimatedSprite.
         if (this.item.type != -2) {
            byte kind;
            if (this.item.type >= 0) {
               kind = ItemTable.getSprite(this.item.type).type;
            } else {
               kind = ((AnimatedSprite)this.item).type;
            }

            ShopGridScreen.showBubble(Strings.labels[2] + ": " + kind);
         }
      }
   }
}

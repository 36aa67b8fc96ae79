/*
 * Draws the information panel for a selected unit. It shows the unit's items, an optional health
 * bar, the name, up to two bonus lines, a horizontally scrolling item name and an optional farm
 * value. Each text line is placed one lineHeight below the last line actually drawn, so skipped
 * lines leave no gap. unit and item are dereferenced without checks, so both must be non-null;
 * only animal is optional.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.GameScreen;

public final class InfoPanelButton extends MenuItem {
   private final Unit unit;
   private final FarmAnimal animal;
   private final Item item;

   InfoPanelButton(String label, Action action, Unit unit, FarmAnimal animal, Item item) {
      super(label, action);
      this.unit = unit;
      this.animal = animal;
      this.item = item;
   }

   public final void paint(Graphics g, int x, int y) {
      // Items are drawn around the panel's horizontal centre, 37 scaled pixels down. The health
      // bar sits 15 scaled pixels to their right and only appears when an animal was supplied.
      this.unit.paintItems(g, ShopGridScreen.panelWidth / 2, 37 * SoftKeyScreen.scale, false);
      if (this.animal != null) {
         this.animal.paintHealthBar(g, ShopGridScreen.panelWidth / 2 + 15 * SoftKeyScreen.scale, 37 * SoftKeyScreen.scale, this.unit.weapon);
      }

      // lineY is pre-incremented at each optional line. At scale 1 with every line present, rows
      // fall at 40, 55, 70, 85 and 100. If both bonus lines are skipped, the item name moves up to
      // 55.
      int lineY = 40 * SoftKeyScreen.scale;
      int lineHeight = 15 * SoftKeyScreen.scale;
      GameScreen.font.drawString(g, "Tên: " + this.unit.label, 5, lineY, 0);
      TextFont font;
      Graphics target;
      StringBuffer text;
      String suffix;
      // For a unit on the player's own layer, the first bonus line uses the player's global stats
      // instead of the unit's, and "%" is always appended.
      if (this.unit.layer == GameMidlet.player.layer) {
         if (GameMidlet.playerStats.health > 0 || GameMidlet.playerStats.damage > 0) {
            font = GameScreen.font;
            target = g;
            text = new StringBuffer(String.valueOf(Strings.bonusLabels[0])).append(GameMidlet.playerStats.health).append(" + ").append(GameMidlet.playerStats.damage);
            suffix = "%";
            font.drawString(target, text.append(suffix).toString(), 5, lineY += lineHeight, 0);
         }
      } else if (this.unit.hundreds > 0 || this.unit.remainder > 0) {
         // For other units the "%" part appears only with a positive remainder. hundreds 3 with
         // remainder 0 gives label+"3 + ", while remainder 20 gives label+"3 + 20%".
         font = GameScreen.font;
         target = g;
         text = (new StringBuffer(String.valueOf(Strings.bonusLabels[0]))).append(this.unit.hundreds).append(" + ");
         if (this.unit.remainder > 0) {
            suffix = (new StringBuffer(String.valueOf(this.unit.remainder))).append("%").toString();
         } else {
            suffix = "";
         }

         font.drawString(target, text.append(suffix).toString(), 5, lineY += lineHeight, 0);
      }

      // The second bonus line follows the same rule with groupId and subState and uses
      // bonusLabels[1].
      if (this.unit.groupId > 0 || this.unit.subState > 0) {
         font = GameScreen.font;
         target = g;
         text = (new StringBuffer(String.valueOf(Strings.bonusLabels[1]))).append(this.unit.groupId).append(" + ");
         if (this.unit.subState > 0) {
            suffix = (new StringBuffer(String.valueOf(this.unit.subState))).append("%").toString();
         } else {
            suffix = "";
         }

         font.drawString(target, text.append(suffix).toString(), 5, lineY += lineHeight, 0);
      }

      // long names scroll horizontally
      int shift = 0;
      // Only names wider than 125 scaled pixels advance the scroll. A negative scrollX is treated
      // as 0, so the text never shifts right of x=5.
      if (this.item.width > 125 * SoftKeyScreen.scale) {
         this.item.updateScroll(100 * SoftKeyScreen.scale);
         if (this.item.scrollX >= 0) {
            shift = this.item.scrollX;
         }
      }

      int nameY = lineY + lineHeight;
      GameScreen.font.drawString(g, this.item.name, 5 - shift, nameY, 0);
      // stats[1] equal to -1 means this line is not drawn.
      if (this.unit.stats[1] != -1) {
         GameScreen.font.drawString(g, "TK Nông trại: " + GameScreen.formatNumber(this.unit.stats[1]) + "$", 5, nameY + lineHeight, 0);
      }

   }
}

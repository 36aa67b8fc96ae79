/*
 * A menu button that stacks an item icon, a subtitle and a title upward from the vertical middle
 * of its height. Positions are measured from the top of the regular and small fonts.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

public final class LabelButton extends MenuItem {
   private final ItemDef itemDef;
   private final int height;
   private final String title;
   private final String subtitle;

   LabelButton(String label, Action action, ItemDef itemDef, int height, String title, String subtitle) {
      super(label, action);
      this.itemDef = itemDef;
      this.height = height;
      this.title = title;
      this.subtitle = subtitle;
   }

   public final void paint(Graphics g, int x, int y) {
      // Example: with height 60, font height 12 and small-font height 8, the title is at y+18, the
      // subtitle above it at y+10 and the icon's anchor point at y+5.
      ItemTable.drawItem(g, this.itemDef.frameIndex, x, y + this.height / 2 - GameScreen.font.getHeight() - GameScreen.smallFont.getHeight() - 5, 33);
      GameScreen.font.drawString(g, this.title, x, y + this.height / 2 - GameScreen.font.getHeight(), 2);
      GameScreen.smallFont.drawString(g, this.subtitle, x, y + this.height / 2 - GameScreen.font.getHeight() - GameScreen.smallFont.getHeight(), 2);
   }
}

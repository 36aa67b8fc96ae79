/*
 * Decodes a byte card code: the remainder by 4 gives variant, with suitIndex 0 for variants 0–1
 * and 1 for 2–3, and the quotient gives layoutIndex, so 29 gives variant 1, index 7, suit 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

public final class Card {
   public byte value;
   public int layoutIndex;
   public int variant;
   public boolean selected;
   public int x;
   public int y;
   public byte group;
   public int suitIndex;
   public int[] cardIds;
   public int targetX;
   public int targetY;

   public Card(byte code) {
      this.value = code;
      this.group = 0;
      this.variant = this.value % 4;
      this.layoutIndex = this.value / 4;
      this.suitIndex = this.variant < 2 ? 0 : 1;
      this.cardIds = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
   }

   /**
    * Rotates cardIds so position 0 maps to 11, position 1 to 12 and position 2 to 0.
    */
   public Card(byte code, boolean aceHigh) {
      this(code);
      if (aceHigh) {
         this.cardIds = new int[]{11, 12, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
      }

   }

   public final void draw(Graphics graphics) {
      GameScreen.cardRenderer.drawCardWithPips(graphics, this);
   }
}

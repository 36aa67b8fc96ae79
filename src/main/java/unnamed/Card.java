package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

public final class Card {
   public byte code;
   public int rank;
   public int suit;
   public boolean selected;
   public int row;
   public int column;
   public byte state;
   public int color;
   public int[] values;
   public int power;
   public int weight;

   public Card(byte code) {
      this.code = code;
      this.state = 0;
      this.suit = this.code % 4;
      this.rank = this.code / 4;
      this.color = this.suit < 2 ? 0 : 1;
      this.values = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
   }

   public Card(byte code, boolean aceHigh) {
      this(code);
      if (aceHigh) {
         this.values = new int[]{11, 12, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
      }

   }

   public final void draw(Graphics graphics) {
      GameScreen.cardRenderer.drawCard(graphics, this);
   }
}

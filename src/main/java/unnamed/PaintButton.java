package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PaintButton extends MenuItem {
   private final Sprite sprite;

   PaintButton(String text, Action action, Sprite sprite) {
      super(text, action);
      this.sprite = sprite;
   }

   public final void paint(Graphics g, int cmdx, int cmdy) {
      this.sprite.draw(g, cmdx, cmdy);
   }
}

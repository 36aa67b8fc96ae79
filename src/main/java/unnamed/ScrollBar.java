/*
 * Shared vertical scroll bar: reset() sizes the thumb from content and visible lengths, update()
 * moves it as the list scrolls, and draw() paints a 4-pixel-wide thumb only when the dirty flag is
 * set. hidden and dirty are static, so every user of the class shares them, and clears() resets
 * them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollBar {
   private static ScrollBar instance;
   private int delta = 0;
   private int current;
   private int offset;
   private int percent = 100;
   private int step;
   private static boolean hidden;
   private static boolean dirty;

   static {
      Static.regClass(36);
      cinitclone();
   }

   public static void cinitclone() {
      hidden = false;
      dirty = false;
   }

   public static ScrollBar getInstance() {
      if (instance == null) {
         instance = new ScrollBar();
      }

      return instance;
   }

   /**
    * percent is the thumb's share of the track; e.g. total 100 and maxVisible 400 give percent 25
    * and delta 300. When maxVisible is not above total, percent stays 100 and step and offset keep
    * their earlier values.
    */
   public final void reset(int total, int maxVisible, int viewport) {
      this.current = total;
      this.percent = 100;
      this.delta = maxVisible - total;
      if (maxVisible > total) {
         this.percent = total * 100 / maxVisible;
         if (this.percent < 2) {
            this.percent = 2;
         }

         this.step = viewport * 100 / this.delta;
         int trackSpace = total - total * this.percent / 100;
         this.offset = this.step * trackSpace / 100;
      }

      // True exactly when delta is negative, that is when maxVisible is below total; equal sizes
      // still show a full-length thumb.
      hidden = this.delta + total < total;
      dirty = true;
   }

   public final void update(int newOffset, int oldOffset) {
      if (!hidden && this.delta != 0) {
         if (oldOffset < 0) {
            oldOffset = 0;
         }

         // step is the scroll position as a percent of delta, mapped onto the track space left
         // beside the thumb; e.g. delta 300, newOffset 150, current 100 and percent 25 give step
         // 50 and offset 37.
         this.step = newOffset * 100 / this.delta;
         int trackSpace = this.current - this.current * this.percent / 100;
         this.offset = this.step * trackSpace / 100;
         // Keeps the thumb at least 3 px above the track end.
         if (this.offset > this.current - 3) {
            this.offset = this.current - 3;
         }

         if (newOffset != oldOffset) {
            dirty = true;
         } else {
            dirty = false;
         }
      }
   }

   public final void draw(Graphics g, int x) {
      if (!hidden && dirty) {
         g.setClip(x, 0, 4, this.current);
         // The thumb starts 1 px below offset and is 2 px shorter than its proportional length.
         ListPanel.fillBox(x, this.offset + 1, 4, this.current * this.percent / 100 - 2, 6201499, g);
      }
   }

   public static void clears() {
      instance = null;
      hidden = false;
      dirty = false;
   }
}

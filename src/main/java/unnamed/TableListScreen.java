/*
 * Shows the tables of a hall as a grid of five cells per row, drawn from the "/ongame.av" archive
 * with lock, badge, ready and level marks, and joins the one chosen. setPlots must run before
 * enter, updateScroll or paint, since each reads plots.size() with no null check. The static mode
 * picks the sprite sheet and small layout shifts, and clears resets every static so the next
 * getInstance and enter rebuild the screen and reload its images. Soft keys, the scroll pad and
 * the password and number dialogs all lead to onMenuRight or to a join request.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameScreen;

public final class TableListScreen extends BaseScene {
   /**
    * Built on first getInstance and dropped by clears.
    */
   public static TableListScreen instance;
   /**
    * Plot objects in row-major order: plot i sits at column i % 5, row i / 5.
    */
   Vector plots;
   /**
    * Sent as the first argument of every join request, here and in TableNumberAction.
    */
   public byte selectedIndex;
   /**
    * Cell edge in pixels: 60 at scale 1, 80 at scale 2 (60 + 1 * 20).
    */
   private byte cellSize;
   /**
    * 1 after class setup, 0 after clears; mode 0 at scale above 1 uses 41 px high frames and draws
    * names 4 px lower, and only mode 1 shows levels.
    */
   public static byte mode;
   private int columns = 5;
   private int originX;
   private int originY;
   private MenuItem chooseButton = new MenuItem("Chọn", new TableChooseAction(this));
   private MenuItem menuButton = new MenuItem("Menu", new MenuOpenAction(this));
   private MenuItem closeButton = new MenuItem("Đóng", new CloseTableListAction(this));
   private static SpriteSheet tableSprite;
   private static Image lockIcon;
   private static Image playIcon;
   int scrollOffset;
   /**
    * Vertical scroll taken from ScrollViewport.displayX, while the horizontal shift uses
    * ScrollViewport.displayY.
    */
   private int scrollY = 0;

   public static void cinitclone() {
      mode = 1;
   }

   public static TableListScreen getInstance() {
      return instance != null ? instance : (instance = new TableListScreen());
   }

   /**
    * loadAssets runs before tableSprite is set, so the icons load on the first entry and are
    * skipped on later ones until clears nulls the sprite.
    */
   public final void enter() {
      this.cmdRight = this.closeButton;
      this.cmdMid = this.chooseButton;
      this.cmdLeft = this.menuButton;
      this.selected = 0;
      GameScreen.scrollPad.selectTile(0);
      this.updateScroll();
      loadAssets();
      // Reopened because loadAssets closes the archive; it stays open around SpriteSheet.create
      // and is closed right after.
      ResourceArchive.load("/ongame.av");
      String spriteName;
      int frameWidth;
      int frameHeight;
      // Both branches name the same sprite; only the frame size differs.
      if (SoftKeyScreen.scale == 1) {
         spriteName = "ban" + mode;
         frameWidth = 48;
         frameHeight = 48;
      } else {
         spriteName = "ban" + mode;
         frameWidth = 80;
         frameHeight = mode == 0 ? 41 : 80;
      }

      tableSprite = SpriteSheet.create(spriteName, frameWidth, frameHeight);
      ResourceArchive.close();
      super.enter();
   }

   public final void update() {
   }

   public final void handleInput() {
      super.handleInput();
   }

   /**
    * A confirm on the index already selected runs the middle key's action, so a second tap joins;
    * that runs before the range check, which drops any index outside 0 to size - 1.
    */
   public final void setSelected(int index, boolean confirm) {
      if (confirm && this.selected == index && this.cmdMid != null) {
         this.cmdMid.action.perform();
      }

      if (index >= 0 && index < this.plots.size()) {
         super.setSelected(index, confirm);
      }

   }

   /**
    * Guarded by tableSprite, not by the icons; it also sets tileImage, the background tile
    * paintOverlay repeats.
    */
   public static void loadAssets() {
      if (tableSprite == null) {
         ResourceArchive.load("/ongame.av");
         lockIcon = ResourceArchive.getImage("lock");
         tileImage = ResourceArchive.getImage("wood");
         playIcon = ResourceArchive.getImage("play");
         ResourceArchive.close();
      }
   }

   /**
    * Example at scale 1 on a 320 px screen: cell 60, the grid is 300 wide, so originX = 10 + 30 =
    * 40 and originY = 50; on a narrower screen originX stays 30.
    */
   public TableListScreen() {
      this.cmdMid = this.chooseButton;
      this.cellSize = (byte)(60 + (SoftKeyScreen.scale - 1) * 20);
      this.originX = this.cellSize / 2;
      this.originY = this.cellSize / 2 + 20;
      if (GameScreen.screenWidth > this.columns * this.cellSize) {
         this.originX = (GameScreen.screenWidth - this.columns * this.cellSize) / 2 + this.cellSize / 2;
      }

   }

   /**
    * Opens the password prompt whatever the selected table's lock.
    */
   protected final void onMenuLeft() {
      GameScreen.shopScene.show("Password:", new JoinWithPasswordAction(this), 0);
      GameScreen.activeDialog = GameScreen.shopScene;
   }

   protected final void onMenuRight() {
      Plot plot;
      // Needs at least one plot, since elementAt on an empty list throws.
      if ((plot = (Plot)this.plots.elementAt(this.selected)).locked) {
         GameScreen.shopScene.show("Password:", new JoinWithPasswordAction(this), 0);
         GameScreen.activeDialog = GameScreen.shopScene;
      } else {
         NetworkSender2.getInstance().sendUtfString(this.selectedIndex, plot.name, "");
         GameScreen.showPvipSite();
      }

   }

   public final void paint(Graphics g) {
      g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
      this.paintOverlay(g);
      // The base scene paints after the grid, so its content lies over it.
      super.paint(g);
   }

   public final void paintOverlay(Graphics g) {
      g.translate(0, 0);
      g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
      // Uses scrollY as it stood before the update just below.
      g.translate(0 - ScrollViewport.displayY, 0 - this.scrollY);
      if (GameScreen.currentScene == this) {
         this.scrollY = ScrollViewport.displayX;
      }

      // tile the wooden background over the visible area
      for (int row = this.scrollY / 24; row < this.scrollY / 24 + GameScreen.screenHeight / 24 + 2; ++row) {
         for (int col = ScrollViewport.displayY / 64; col < ScrollViewport.displayY / 64 + GameScreen.screenWidth / 64 + 2; ++col) {
            // col << 6 is col * 64: tiles are 64 by 24, and the two extra per axis cover tiles cut
            // at both edges.
            g.drawImage(tileImage, col << 6, row * 24, 0);
         }
      }

      // only the plots in and around the visible rows are drawn
      int first = this.scrollY / this.cellSize * this.columns - this.columns;
      if (first < 0) {
         first = 0;
      }

      // Example: scrollY 130, cell 60, height 320: first = 2 * 5 - 5 = 5, last = 5 + 25 + 10 = 40,
      // then capped at the plot count.
      int last = first + GameScreen.screenHeight / this.cellSize * this.columns + (this.columns << 1);
      if (last > this.plots.size()) {
         last = this.plots.size();
      }

      g.translate(this.originX, this.originY);

      for (int i = first; i < last; ++i) {
         // Plot 7: column 2, row 1, so x 120 and y 60 from the first cell's centre.
         int x = i % this.columns * this.cellSize;
         int y = i / this.columns * this.cellSize;
         Plot plot = (Plot)this.plots.elementAt(i);
         tableSprite.draw(plot.imageIndex, x, y, 0, 3, g);
         if (!this.paused && i == this.selected) {
            g.setColor(15530985);
            g.drawRect(x - this.cellSize / 2, y - this.cellSize / 2, this.cellSize, this.cellSize);
         }

         if (plot.locked) {
            g.drawImage(lockIcon, x - this.cellSize / 4, y - this.cellSize / 4, 3);
         }

         GameScreen.nameFont.drawString(g, new StringBuffer().append(plot.name).toString(), x, y - 7 + (mode == 0 ? 4 : 0), 2);
         if (plot.badgeCount > 0) {
            GameScreen.numberFont.drawString(g, plot.badgeValue, x + this.cellSize / 2 - 1, y + this.cellSize / 2 - 11, 1);
         }

         if (plot.ready) {
            g.drawImage(playIcon, x - this.cellSize / 2 + 9, y + this.cellSize / 2 - 18, 0);
         }

         if (mode == 1 && plot.level < 4) {
            GameScreen.numberFont.drawString(g, new StringBuffer().append(plot.level).toString(), x - this.cellSize / 2 + 14, y + this.cellSize / 2 - 18, 0);
         }
      }
   }

   public final void setPlots(Vector plots) {
      this.plots = plots;
      this.updateScroll();
      this.cmdMid = this.chooseButton;
   }

   public final void updateScroll() {
      int rows = this.plots.size() / this.columns;
      if (this.plots.size() % this.columns != 0) {
         ++rows;
      }

      // Rows round up: 12 plots give 2 full rows plus 1, so the content is 3 cells + 10 px high;
      // an empty list gives 0 rows.
      GameScreen.scrollPad.setup(20, 20, this.cellSize, this.cellSize, this.columns * this.cellSize, rows * this.cellSize + 10, GameScreen.screenWidth, GameScreen.screenHeight - margin - this.originY / 2 - 20, this.plots.size());
   }

   static void showTableNumberDialog(TableListScreen screen) {
      GameScreen.shopScene.show("Đến bàn số..", new TableNumberAction(screen), 1);
      GameScreen.activeDialog = GameScreen.shopScene;
   }

   static void closeTableList() {
      GameScreen.scrollPad.active = false;
      NetworkSender2.getInstance().sendQuit();
      GameScreen.showPvipSite();
   }

   public static void clears() {
      instance = null;
      mode = 0;
      tableSprite = null;
      lockIcon = null;
      playIcon = null;
   }

   static {
      // Registers slot 30 with Static before mode is set.
      Static.regClass(30);
      cinitclone();
   }
}

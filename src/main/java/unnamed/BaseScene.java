/*
 * Base for full-screen scenes. On enter it becomes the current scene. paint calls the superclass
 * paint only when nothing covers it, then adds connection text, an optional HUD and corner images.
 * Its static images and sizes are shared by every scene. drawBackground lazily builds a tiled,
 * ringed back buffer, which subclasses such as BattleScene may replace. clears drops all of it, so
 * the next drawBackground rebuilds it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lib.Canvas;

import main.GameMidlet;
import main.GameScreen;

public abstract class BaseScene extends SoftKeyScreen {
   public int selected = 0;
   public static Image icon;
   public static Image backBuffer;
   public static Image tileImage;
   public static Image spareImage;
   public static Image cornerImage;
   public static Image cornerImageAlt;
   public static int overlayFrames;
   public static int margin;
   public static int gapX;
   public static int gapY;
   public static int lineHeight;

   static {
      Static.regClass(68);
      cinitclone();
   }

   public static void cinitclone() {
      lineHeight = 20;
      overlayFrames = 0;
      margin = 20;
   }

   public void setSelected(int selected, boolean flag) {
      this.selected = selected;
   }

   public void setPaused(boolean paused) {
      this.paused = paused;
   }

   /**
    * Clearing key flags first keeps a key still held from the previous scene from acting here.
    */
   public void enter() {
      GameScreen.clearKeyFlags();
      GameScreen.currentScene = this;
      ((Canvas)GameScreen.instance).setFullScreenMode(true);
   }

   public void paint(Graphics graphics) {
      // While a menu, dialog, overlay or the chat bar is up, the superclass paint is skipped and
      // only the clip is reset.
      if (!GameScreen.menuScene.active && GameScreen.activeDialog == null && GameScreen.overlayScene == null && !ChatInputBar.chatOpen) {
         super.paint(graphics);
      } else {
         GameScreen.setupClip(graphics);
      }

      // Disconnected screens show the version string; once connected, only the Session and Images
      // scenes show the host instead.
      if (!ConnectionManager.getInstance().isConnected()) {
         GameScreen.versionText.drawString(graphics, "1.8.6", GameScreen.hudAnchor.x, GameScreen.hudAnchor.y, GameScreen.hudAnchor.z);
      } else if (GameScreen.currentScene == Session.instance || GameScreen.currentScene == Images.instance) {
         GameScreen.versionText.drawString(graphics, String.valueOf(ConnectionManager.getInstance().host), GameScreen.hudAnchor.x, GameScreen.hudAnchor.y, GameScreen.hudAnchor.z);
      }

      if (overlayFrames > 0) {
         GameScreen.cardRenderer.drawHud(graphics);
      }

      if (cornerImage != null && isMainScreen()) {
         graphics.drawImage(cornerImage, 43, 30, 3);
         if (GameMidlet.gameState == 9) {
            graphics.drawImage(cornerImageAlt, 113, 30, 3);
         }
      }

   }

   public void paintOverlay(Graphics graphics) {
   }

   public abstract void update();

   public void onEvent(int value) {
   }

   /**
    * Tiles are 64 by 24 pixels and the +1 covers a partial last tile: a 240 by 320 screen gets 4
    * columns and 14 rows, reaching 256 by 336.
    */
   public static void drawTiles(Graphics graphics) {
      for(int row = 0; row < GameScreen.screenHeight / 24 + 1; ++row) {
         for(int col = 0; col < GameScreen.screenWidth / 64 + 1; ++col) {
            graphics.drawImage(tileImage, col << 6, row * 24, 0);
         }
      }

   }

   public static void drawBackground(Graphics graphics) {
      if (backBuffer == null) {
         buildRingBackground();
      }

      graphics.drawImage(backBuffer, 0, 0, 0);
   }

   /**
    * Draws the tiles, then square outlines around the screen center, each drawn twice: one color
    * shifted a pixel left, another shifted a pixel down. The step is a tenth of the larger side
    * and the ring count equals the step, so 240 by 320 gives step 32 and ring 2 is a 128-pixel
    * square.
    */
   public static void buildRingBackground() {
      if (backBuffer == null) {
         backBuffer = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
      }

      Graphics graphics = backBuffer.getGraphics();
      drawTiles(graphics);
      int ring = 0;
      int step;
      if (GameScreen.screenWidth < GameScreen.screenHeight) {
         step = GameScreen.screenHeight / 10;
      } else {
         step = GameScreen.screenWidth / 10;
      }

      for(ring = 0; ring < step; ++ring) {
         graphics.setColor(6629892);
         graphics.drawRect(GameScreen.centerX - ring * step - 1, GameScreen.centerY - ring * step, ring * step << 1, ring * step << 1);
         graphics.setColor(13399567);
         graphics.drawRect(GameScreen.centerX - ring * step, GameScreen.centerY - ring * step + 1, ring * step << 1, ring * step << 1);
      }

   }

   /**
    * Drops every shared image and zeroes the sizes; lineHeight and margin stay 0 until cinitclone
    * runs again.
    */
   public static void clears() {
      lineHeight = 0;
      icon = null;
      backBuffer = null;
      tileImage = null;
      spareImage = null;
      cornerImage = null;
      cornerImageAlt = null;
      overlayFrames = 0;
      margin = 0;
      gapX = 0;
      gapY = 0;
   }
}

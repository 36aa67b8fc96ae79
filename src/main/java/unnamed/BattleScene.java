/*
 * Runs a two-player board match on top of BattleScreen. startMatch creates a fresh ChessBoard and
 * redraws the shared back buffer. The board takes input while waiting is set. playSelected sends
 * the chosen move, and onMove applies the server's reply and restarts the turn timer. paintOverlay
 * shows the world view outside a match and the buffer, board and players during one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.GameScreen;

public final class BattleScene
   extends BattleScreen {
   private static BattleScene instance;
   private int[][] grid = new int[20][20];
   private static ChessBoard battle;
   private int cooldown;

   static {
      Static.regClass(66);
      cinitclone();
   }

   public static void cinitclone() {
   }

   public static BattleScene getInstance() {
      if (instance == null) {
         instance = new BattleScene();
         return instance;
      }

      return instance;
   }

   /**
    * Only once a match exists, the board is reset and laid out again and the buffer is recreated
    * at the current screen size.
    */
   public final void initLayout() {
      super.initLayout();
      if (battle != null) {
         battle.state = 0;
         battle.reset();
         battle.layoutBoard();
         reorderSlots();
      }
   }

   /**
    * Clears the grid to -1 and sets the deadline turnSeconds ahead, so 30 gives now plus 30000 ms.
    * The bubble tells who moves first, and the board is flipped when the opponent starts.
    */
   public final void startMatch(int firstPlayer, int turnSeconds) {
      waiting = true;
      this.cmdMid = fightCommand;
      this.cmdLeft = menuCommand;
      this.activePlayer = firstPlayer;
      turnCounter = turnSeconds;
      int row;
      int col;
      for(row = 0; row < 20; ++row) {
         for(col = 0; col < 20; ++col) {
            this.grid[row][col] = -1;
         }
      }

      turnStartTime = System.currentTimeMillis() + (long)(turnSeconds * 1000);
      battle = new ChessBoard();
      reorderSlots();
      if (firstPlayer == GameMidlet.player.layer) {
         showBubble("Bạn đánh trước.", 65, -1);
      } else {
         ChessBoard.flipped = true;
         showBubble("Đối thủ đánh trước.", 65, -1);
      }

      battle.state = 0;
      System.out.println("name: " + GameMidlet.player.label);
   }

   public final void handleInput() {
      if (waiting && battle != null) {
         battle.handleInput();
      }
      // Key flags are cleared after both handlers so one press is not handled again next frame.
      super.handleInput();
      GameScreen.clearKeyFlags();
   }

   /**
    * Acts only when the game is not won and a move is pending, and sets activePlayer to -1 until
    * onMove names the next player. A game-ending move goes through sendPlacement and stays
    * pending; any other is sent as its two coordinates and cleared.
    */
   public final void playSelected() {
      GameScreen.clearKeyFlags();
      if (!ChessBoard.gameWon && battle.pendingMove != null) {
         this.activePlayer = -1;
         if (battle.checkGameOver()) {
            NetworkSender2.getInstance().sendPlacement(roomId, roomSeed, 6, 10, 1, 0, battle.pendingMove[0], battle.pendingMove[1]);
         } else {
            NetworkSender2.getInstance().sendFourBytes(roomId, roomSeed, battle.pendingMove[0], battle.pendingMove[1]);
            battle.pendingMove = null;
         }

      }
   }

   public final void update() {
      if (this.cooldown > 0) {
         --this.cooldown;
      }

      super.update();
      if (!waiting) {
         this.updateCommands();
      } else {
         this.cmdMid = fightCommand;
         this.cmdRight = null;
         this.cmdLeft = menuCommand;
         // Zeroing the deadline once it passes makes this check fire once per turn.
         if (turnStartTime != 0L && (now = System.currentTimeMillis()) > turnStartTime) {
            turnStartTime = 0L;
         }

      }
   }

   public final void paint(Graphics graphics) {
      // The overlay is drawn first so the superclass paint lands above it.
      this.paintOverlay(graphics);
      super.paint(graphics);
   }

   public final void paintOverlay(Graphics graphics) {
      if (!waiting) {
         GameScreen.world.paintWorld(graphics);
         this.paintSlots(graphics);
         graphics.translate(0, 0);
         paintInfo(graphics);
      } else {
         GameScreen.setupClip(graphics);
         graphics.drawImage(backBuffer, 0, 0, 0);
         if (battle != null) {
            battle.drawBoard(graphics);
         }

         this.paintPlayers(graphics);
      }

      GameScreen.setupClip(graphics);
      if (this.cooldown > 0) {
         int y = GameScreen.screenHeight - 65;

         // Lists pending actions upward from 65 pixels above the bottom, last element lowest: on a
         // 320-high screen with lineHeight 20, three entries sit at 255, 235 and 215.
         for(int index = pendingActions.size() - 1; index >= 0; --index) {
            GameScreen.textUtil.drawString(graphics, (String)pendingActions.elementAt(index), 10, y, 0);
            y -= lineHeight;
         }

      }
   }

   // Redraws the tiled background and the board grid into a fresh back buffer.
   private static void reorderSlots() {
      // Needs battle to be set; every call allocates a new image at the current screen size.
      backBuffer = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
      Graphics graphics = backBuffer.getGraphics();
      drawTiles(graphics);
      battle.drawGrid(graphics);
   }

   /**
    * A move echoed back for this player only sets selectionMade; an opponent's move is applied to
    * the board.
    */
   public final void onMove(int playerId, byte x, byte y, int nextPlayer) {
      System.out.println("move: " + GameMidlet.player.label + ": " + x + "    " + y);
      turnStartTime = System.currentTimeMillis() + turnCounter * 1000;
      this.activePlayer = nextPlayer;
      if (playerId == GameMidlet.player.layer) {
         ChessBoard.selectionMade = true;
      } else {
         battle.selectCell(x, y);
      }

   }

   public static void clears() {
      instance = null;
      battle = null;
   }
}

package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.GameScreen;

/**
 * Board battle screen for 1v1 Caro (Gomoku) gameplay.
 * Features a 20x20 grid with guide lines, a win line,
 * camera-scrolled viewport with inertia, and cursor movement
 * by key or touch.
 */
public final class GomokuScreen extends BattleScreen {
    /** Singleton instance. */
    public static GomokuScreen instance;

    /** Camera target X position (pixels). */
    private int camX;

    /** Camera target Y position (pixels). */
    private int camY;

    /** Scaled distance to the target X used for smoothing. */
    private int velX;

    /** Scaled distance to the target Y used for smoothing. */
    private int velY;

    /** Fractional accumulator for X smoothing. */
    private int accX;

    /** Fractional accumulator for Y smoothing. */
    private int accY;

    /** Smoothed camera X position for rendering. */
    private int posX;

    /** Smoothed camera Y position for rendering. */
    private int posY;

    /** Maximum camera scroll X. */
    private int maxX;

    /** Maximum camera scroll Y. */
    private int maxY;

    /** 20x20 board state: [col][row], -1=empty, player index otherwise. */
    private int[][] board = new int[20][20];

    /** Countdown decremented each update. */
    private int cooldown2;

    /** Cursor column position (0-19). */
    private int cursorCol = 10;

    /** Cursor row position (0-19). */
    private int cursorRow = 10;

    /** Winning line start column. -1 = no win. */
    private int winCol = -1;

    /** Winning line start row. */
    private int winRow = -1;

    /** Winning line direction X (-1, 0, or 1). */
    private int winDx = -1;

    /** Winning line direction Y (-1, 0, or 1). */
    private int winDy = -1;

    /** Horizontal offset computed from the screen width. */
    private int offsetX;

    /** Cell piece images: [0]=player, [1]=opponent. */
    private Image[] pieceImages;

    /** Pixel size of each board cell. */
    private static int cellSize;

    /** Viewport width. */
    private int viewW;

    /** Viewport height. */
    private int viewH;

    /** Viewport X position. */
    private int viewX;

    /** Viewport Y position. */
    private int viewY;

    /** Drag offset applied to the camera's Y position. */
    private int dragX = 0;

    /** Drag offset applied to the camera's X position. */
    private int dragY = 0;

    static {
        Static.regClass(78);
        cinitclone();
    }

    /** Constructor: loads cell images and computes viewport layout. */
    public GomokuScreen() {
        reorderSlots();
    }

    /**
     * Loads cell piece images from the resource archive based on screen
     * width and recalculates viewport dimensions.
     */
    private void reorderSlots() {
        if (this.pieceImages == null) {
            this.pieceImages = new Image[2];
        }
        ResourceArchive.load("/ongame.av");
        if (GameScreen.screenWidth < 200) {
            cellSize = 12;
            this.pieceImages[0] = ResourceArchive.getImage("crs0");
            this.pieceImages[1] = ResourceArchive.getImage("crs1");
        } else {
            cellSize = 16 * SoftKeyScreen.scale;
            this.pieceImages[0] = ResourceArchive.getImage("cr0");
            this.pieceImages[1] = ResourceArchive.getImage("cr1");
        }
        ResourceArchive.close();

        this.viewW = GameScreen.screenWidth - 20;
        this.viewH = GameScreen.screenHeight - 35 - 25;
        if (SoftKeyScreen.scale == 1) {
            if (this.viewW > 240) this.viewW = 240;
            if (this.viewH > 240) this.viewH = 240;
        }

        this.maxX = 20 * cellSize - this.viewW;
        this.maxY = 20 * cellSize - this.viewH;
        this.offsetX = (GameScreen.screenWidth - 20 - 240) / 2;
        if (this.offsetX < 0) this.offsetX = 0;

        this.viewX = (GameScreen.screenWidth - this.viewW) / 2;
        this.viewY = 25;
    }

    /** Recalculates layout and reloads cells on mode switch. */
    public final void initLayout() {
        super.initLayout();
        this.reorderSlots();
    }

    /**
     * Applies a received move. Updates the board state,
     * checks for a win, and re-centers the camera on the new cursor position.
     * @param mark player index who made the move
     * @param col column placed
     * @param row row placed
     * @param nextPlayer next player's turn marker
     */
    public final void onMove(int mark, byte col, byte row, int nextPlayer) {
        if (col < 0 || col >= this.board.length || row < 0 || row >= this.board[col].length) {
            return;
        }
        this.cursorCol = col;
        this.cursorRow = row;
        turnStartTime = System.currentTimeMillis() + turnCounter * 1000;
        this.board[col][row] = mark;
        this.activePlayer = nextPlayer;
        this.checkWin(col, row);
        this.camX = this.cursorCol * cellSize - (GameScreen.screenWidth >> 1);
        this.camY = this.cursorRow * cellSize - (GameScreen.screenHeight >> 1);
    }

    /**
     * Starts a match. Resets the board and camera, and
     * shows a message telling who moves first.
     * @param p1 player who moves first
     * @param turnTime seconds per turn
     */
    public final void startMatch(int p1, int turnTime) {
        waiting = true;
        cmdMid = fightCommand;
        cmdLeft = menuCommand;
        this.winDy = -1;
        this.winDx = -1;
        this.winRow = -1;
        this.winCol = -1;
        this.activePlayer = p1;
        turnCounter = turnTime;

        this.cursorCol = 10;
        this.cursorRow = 10;
        this.camX = this.cursorCol * cellSize - (GameScreen.screenWidth >> 1);
        this.camY = this.cursorRow * cellSize - (GameScreen.screenHeight >> 1);

        for (int col = 0; col < 20; col++) {
            for (int row = 0; row < 20; row++) {
                this.board[col][row] = -1;
            }
        }

        turnStartTime = System.currentTimeMillis() + turnTime * 1000;
        if (p1 == GameMidlet.player.layer) {
            BattleScreen.showBubble("Bạn đánh trước.", 65, -1);
        } else {
            BattleScreen.showBubble("Đối thủ đánh trước.", 65, -1);
        }
    }

    /**
     * Reads D-Pad, touch, and soft key input.
     * Tapping the cell under the cursor triggers the fight command.
     */
    public final void handleInput() {
        int moved = 0;

        if (GameScreen.touchEnabled && GameScreen.isPointerInRect(this.viewX, this.viewY, this.viewW + 1, this.viewH + 1)) {
            if (GameScreen.pointerDown) {
                this.dragX = GameScreen.pressY - GameScreen.pointerY;
                int scale;
                if ((scale = 20 * cellSize / this.viewH << 1) != 0) {
                    this.dragX *= scale;
                }
                this.dragY = GameScreen.pressX - GameScreen.pointerX;
            }

            if (GameScreen.pointerReleased) {
                this.camY = this.posY + this.dragX;
                if (this.camY < 0) this.camY = 0;
                if (this.camY > this.maxY) this.camY = this.maxY;

                this.camX = this.posX + this.dragY;
                if (this.camX < 0) this.camX = 0;
                if (this.camX > this.maxX) this.camX = this.maxX;

                int row = Math.min(19, (this.camY + GameScreen.pointerY - this.viewY) / cellSize);
                int col = Math.min(19, (this.camX + GameScreen.pointerX - this.viewX) / cellSize);
                if (this.cursorCol == col && this.cursorRow == row) {
                    fightCommand.action.perform();
                }
                this.cursorRow = row;
                this.cursorCol = col;
            }
        }

        if (GameScreen.consumeKey(2)) {
            this.cursorRow--;
            if (this.cursorRow < 0) this.cursorRow = 19;
            moved = 1;
        } else if (GameScreen.consumeKey(8)) {
            this.cursorRow++;
            if (this.cursorRow > 19) this.cursorRow = 0;
            moved = 1;
        } else if (GameScreen.keyPressedFlags[4]) {
            GameScreen.clearKeyFlags();
            this.cursorCol--;
            if (this.cursorCol < 0) this.cursorCol = 0;
            moved = 1;
        } else if (GameScreen.keyPressedFlags[6]) {
            GameScreen.clearKeyFlags();
            this.cursorCol++;
            if (this.cursorCol > 19) this.cursorCol = 19;
            moved = 1;
        }

        if (moved != 0) {
            this.camX = this.cursorCol * cellSize - (GameScreen.screenWidth >> 1);
            this.camY = this.cursorRow * cellSize - (GameScreen.screenHeight >> 1);
        }

        super.handleInput();
    }

    /**
     * Checks all four directions (horizontal, vertical, two diagonals)
     * for a run of exactly six pieces that is not blocked at both ends.
     * @param col placed piece column
     * @param row placed piece row
     * @return true if a win was detected (winCol/winRow/winDx/winDy set)
     */
    private boolean checkWin(int col, int row) {
        int owner = this.board[col][row];
        int blockLo;
        int blockHi;

        blockHi = 0;
        blockLo = 0;
        int lo = col;
        int hi = col;
        while (lo >= 0 && this.board[lo][row] == owner) lo--;
        if (lo >= 0) {
            blockLo = (this.board[lo][row] == owner || this.board[lo][row] == -1) ? 0 : 1;
        }
        while (hi <= 19 && this.board[hi][row] == owner) hi++;
        if (hi <= 19) {
            blockHi = (this.board[hi][row] == owner || this.board[hi][row] == -1) ? 0 : 1;
        }
        if (hi - lo > 6) {
            BattleScreen.showBubble("6 quân không thắng", 65, -1);
        } else if (hi - lo == 6) {
            if (blockLo == 0 || blockHi == 0) {
                this.winCol = lo + 1;
                this.winRow = row;
                this.winDx = 1;
                this.winDy = 0;
                return true;
            }
            BattleScreen.showBubble("Chặn 2 đầu không thắng", 65, -1);
        }

        blockHi = 0;
        blockLo = 0;
        lo = row;
        hi = row;
        while (lo >= 0 && this.board[col][lo] == owner) lo--;
        if (lo >= 0) {
            blockLo = (this.board[col][lo] == owner || this.board[col][lo] == -1) ? 0 : 1;
        }
        while (hi <= 19 && this.board[col][hi] == owner) hi++;
        if (hi <= 19) {
            blockHi = (this.board[col][hi] == owner || this.board[col][hi] == -1) ? 0 : 1;
        }
        if (hi - lo > 6) {
            BattleScreen.showBubble("6 quân không thắng", 65, -1);
        } else if (hi - lo == 6) {
            if (blockLo == 0 || blockHi == 0) {
                this.winCol = col;
                this.winRow = lo + 1;
                this.winDx = 0;
                this.winDy = 1;
                return true;
            }
            BattleScreen.showBubble("Chặn 2 đầu không thắng", 65, -1);
        }

        blockHi = 0;
        blockLo = 0;
        lo = col;
        hi = col;
        int step;
        step = 0;
        while (lo >= 0 && row - step >= 0 && this.board[lo][row - step] == owner) {
            lo--;
            step++;
        }
        if (lo >= 0 && row - step >= 0) {
            blockLo = (this.board[lo][row - step] == owner || this.board[lo][row - step] == -1) ? 0 : 1;
        }
        step = 0;
        while (hi <= 19 && row + step <= 19 && this.board[hi][row + step] == owner) {
            step++;
            hi++;
        }
        if (hi <= 19 && row + step <= 19) {
            blockHi = (this.board[hi][row + step] == owner || this.board[hi][row + step] == -1) ? 0 : 1;
        }
        if (hi - lo > 6) {
            BattleScreen.showBubble("6 quân không thắng", 65, -1);
        } else if (hi - lo == 6) {
            if (blockLo == 0 || blockHi == 0) {
                this.winCol = hi - 1;
                this.winRow = row + step - 1;
                this.winDx = -1;
                this.winDy = -1;
                return true;
            }
            BattleScreen.showBubble("Chặn 2 đầu không thắng", 65, -1);
        }

        blockHi = 0;
        blockLo = 0;
        lo = col;
        hi = col;
        step = 0;
        while (lo >= 0 && row + step <= 19 && this.board[lo][row + step] == owner) {
            lo--;
            step++;
        }
        if (lo >= 0 && row + step <= 19) {
            blockLo = (this.board[lo][row + step] == owner || this.board[lo][row + step] == -1) ? 0 : 1;
        }
        step = 0;
        while (hi <= 19 && row - step >= 0 && this.board[hi][row - step] == owner) {
            step++;
            hi++;
        }
        if (hi <= 19 && row - step >= 0) {
            blockHi = (this.board[hi][row - step] == owner || this.board[hi][row - step] == -1) ? 0 : 1;
        }
        if (hi - lo > 6) {
            BattleScreen.showBubble("6 quân không thắng", 65, -1);
        } else if (hi - lo == 6) {
            if (blockLo == 0 || blockHi == 0) {
                this.winCol = hi - 1;
                this.winRow = row - step + 1;
                this.winDx = -1;
                this.winDy = 1;
                return true;
            }
            BattleScreen.showBubble("Chặn 2 đầu không thắng", 65, -1);
        }

        return false;
    }

    /**
     * Places a piece at the cursor position if it's the player's turn
     * and the cell is empty. Checks for win and sends to server.
     */
    public final void playSelected() {
        GameScreen.clearKeyFlags();
        if (this.activePlayer == GameMidlet.player.layer) {
            if (this.board[this.cursorCol][this.cursorRow] != -1) return;
            this.board[this.cursorCol][this.cursorRow] = this.activePlayer;
            this.activePlayer = -1;

            if (this.checkWin(this.cursorCol, this.cursorRow)) {
                NetworkSender2.getInstance().sendPlacement(roomId, roomSeed,
                        this.winCol, this.winRow,
                        this.winDx, this.winDy,
                        this.cursorCol, this.cursorRow);
                return;
            }
            NetworkSender2.getInstance().sendFourBytes(roomId, roomSeed,
                    (byte) this.cursorCol, (byte) this.cursorRow);
        }
    }

    /**
     * Updates the turn timer and moves the camera smoothly toward its target.
     */
    public final void update() {
        if (this.cooldown2 > 0) this.cooldown2--;
        super.update();

        if (!waiting) {
            this.updateCommands();
            return;
        }

        cmdMid = fightCommand;
        cmdRight = null;
        cmdLeft = menuCommand;

        if (turnStartTime != 0L && (now = System.currentTimeMillis()) > turnStartTime) {
            turnStartTime = 0L;
        }

        if (this.posX == this.camX && this.posY == this.camY) return;

        this.velX = this.camX - this.posX << 2;
        this.velY = this.camY - this.posY << 2;
        this.accX += this.velX;
        this.posX += this.accX >> 4;
        this.accX &= 0xF;
        this.accY += this.velY;
        this.posY += this.accY >> 4;
        this.accY &= 0xF;
        if (this.posX > this.maxX) this.posX = this.maxX;
        if (this.posX < 0) this.posX = 0;
        if (this.posY > this.maxY) this.posY = this.maxY;
        if (this.posY < 0) this.posY = 0;
    }

    /**
     * Renders the board, then the inherited screen elements.
     */
    public final void paint(Graphics g) {
        this.paintOverlay(g);
        super.paint(g);
    }

    /**
     * Renders the 20x20 board with grid lines, pieces, cursor outline
     * and win line, using a scrolled viewport clipped to the viewport rectangle.
     */
    public final void paintOverlay(Graphics g) {
        GameScreen.setupClip(g);
        if (waiting) {
            BaseScene.drawTiles(g);
            g.setClip(this.viewX, this.viewY, this.viewW + 1, this.viewH + 1);
            g.translate(this.viewX, this.viewY);
            g.translate(-this.posX, -this.posY);

            g.setColor(15461355);
            g.fillRect(0, 0, 20 * cellSize, 20 * cellSize);

            for (int cell = 0; cell < 20; cell++) {
                ListPanel.fillBox(cell * cellSize + cellSize / 2, 0, 1,
                        20 * cellSize, 12829635, g);
                g.fillRect(0, cell * cellSize + cellSize / 2,
                        20 * cellSize, 1);
                ListPanel.fillBox(0, cell * cellSize, 20 * cellSize, 1, 14277119, g);
                g.fillRect(0, cell * cellSize - cellSize / 4, 20 * cellSize, 1);
                g.fillRect(0, cell * cellSize + cellSize / 4, 20 * cellSize, 1);
            }

            if (this.winCol != -1) {
                g.setColor(12723746);
                g.drawLine(this.winCol * cellSize + cellSize / 2,
                        this.winRow * cellSize + cellSize / 2,
                        (this.winCol + (this.winDx << 2)) * cellSize + cellSize / 2,
                        (this.winRow + (this.winDy << 2)) * cellSize + cellSize / 2);
            }

            for (int col = 0; col < 20; col++) {
                for (int row = 0; row < 20; row++) {
                    if (this.board[col][row] != -1) {
                        g.drawImage(this.pieceImages[
                                (this.board[col][row] == GameMidlet.player.layer) ? 0 : 1],
                                col * cellSize + cellSize / 2 + 1,
                                row * cellSize + cellSize / 2 + 1, 3);
                    }
                }
                g.setColor(12573412);
            }

            g.setColor(6250078);
            if (this.activePlayer != GameMidlet.player.layer || GameScreen.frameCounter % 10 < 5) {
                g.drawRect(this.cursorCol * cellSize, this.cursorRow * cellSize,
                        cellSize, cellSize);
                g.drawRect(this.cursorCol * cellSize + 1,
                        this.cursorRow * cellSize + 1,
                        cellSize - 2, cellSize - 2);
            }

            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.setColor(3114306);
            g.drawRect(this.viewX, this.viewY, this.viewW, this.viewH);
            g.setColor(4365910);
            g.drawRect(this.viewX - 1, this.viewY - 1, this.viewW + 2, this.viewH + 2);
            this.paintPlayers(g);
        } else {
            GameScreen.world.paintWorld(g);
            this.paintSlots(g);
            BattleScreen.paintInfo(g);
        }

        BattleScreen.paintChats(g);
    }

    public static void cinitclone() {}

    public static void clears() {
        instance = null;
        cellSize = 0;
    }
}

/*
 * Draws and runs a board of 9 columns and 10 rows kept in a 256-cell GridModel whose cells carry a
 * 3-cell border. handleInput moves a cursor by keys or pointer, and handleClick picks a piece of
 * the side to move and then tries a move, leaving pendingMove for the caller; selectCell applies a
 * move received from elsewhere. drawBoard, called each frame, also steps the move animation and,
 * once it ends, ends the turn, checks for game over and advances state. flipped mirrors every cell
 * for display.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import main.GameScreen;

public final class ChessBoard {
    public static boolean selectionMade;
    /**
     * Pixel offset added below every piece and marker, but not to the grid lines.
     */
    private int anchorRow;
    /**
     * Left and top of the 9x10 cell area, centred in the drawing area.
     */
    private int gridCenterX;
    private int gridCenterY;
    public static boolean flipped;
    public static boolean gameWon;
    private int cellW;
    /**
     * Cycles 0 to 5 to bounce the cursor arrow.
     */
    private short blinkPhase;
    private int cursorCol;
    private int cursorRow;
    private SpriteSheet pieceSprites;
    private Image cursorImage;
    private Image arrowImage;
    /**
     * From and to cells of the last local move attempt, as signed bytes; null after a failed
     * attempt.
     */
    public byte[] pendingMove;
    private GridModel board;
    /**
     * Encoded from/to move last made, highlighted while drawing; 0 when none.
     */
    private int selectedCell;
    /**
     * Cell of the piece picked as move source; 0 when none.
     */
    private int pendingCell;
    /**
     * 0 at start, 1 after selectCell, 2 once endTurn froze the board, 3 when the game is over;
     * clicks are ignored in state 2.
     */
    public volatile int state;
    /**
     * Copy of the board taken before a local move or at endTurn, drawn during animation and in
     * state 2.
     */
    private byte[] shadowBoard;
    /**
     * True while a move is animated; handleInput does nothing meanwhile.
     */
    private boolean moving;
    private int areaWidth;
    private int areaHeight;
    private int gap;
    private int frameX;
    private int frameY;
    private int cornerSize;
    private int frameWidth;
    private int frameHeight;
    /**
     * Current pixel position of the moving piece; -1 means the animation has not started.
     */
    private int animating_x;
    private int animating_y;
    /**
     * -999 when idle; 2 after a plain local move, 4 after a capture, 6 after a check. These three
     * make drawBoard call endTurn on the frame after the animation ends.
     */
    private int pendingAction;

    static {
        Static.regClass(20);
        cinitclone();
    }

    public static void cinitclone() {
        flipped = false;
    }

    public ChessBoard() {
        this.anchorRow = 7;
        this.gap = 0;
        this.pendingMove = null;
        this.pendingAction = -999;
        this.moving = false;
        this.selectionMade = false;
        this.flipped = false;
        this.gameWon = false;
        this.animating_y = -1;
        this.animating_x = -1;
        this.cursorCol = 0;
        this.cursorRow = 9;
        this.shadowBoard = new byte[256];
        this.blinkPhase = 0;
        this.board = new GridModel();
        this.board = new GridModel();
        this.state = 0;
        // Starts from preset 0; the arrow image is loaded once here, while layoutBoard loads the
        // size-dependent images.
        this.board.load(GridModel.presets[0]);
        ResourceArchive.load("/img.av");
        this.arrowImage = ResourceArchive.getImage("p");
        ResourceArchive.close();
        this.layoutBoard();
    }

    public final void layoutBoard() {
        ResourceArchive.load("/img.av");
        this.areaWidth = GameScreen.screenWidth;
        this.areaHeight = GameScreen.screenHeight - BaseScene.margin - 30;
        // Largest square cell that fits 9 across and 10 down: on a 240x320 screen with a 20-pixel
        // margin the area is 240x270, giving min(26, 27) = 26, which takes the large branch at
        // scale 1; smaller cells at scale 1 are fixed at 13.
        this.cellW = Math.min(this.areaWidth / 9, this.areaHeight / 10);
        int font = 0;
        int spriteSize;
        System.out.println(new StringBuffer("squ: ").append(this.cellW).toString());
        if (this.cellW >= 26 * SoftKeyScreen.scale) {
            font = 1;
            this.cellW = 26 * SoftKeyScreen.scale;
            spriteSize = 22;
            this.cornerSize = 6;
            this.gap = 2;
        } else {
            this.cornerSize = 4;
            font = 3;
            if (SoftKeyScreen.scale == 1) {
                this.cellW = 13;
            }
            spriteSize = 12;
            this.gap = 0;
        }

        if (SoftKeyScreen.scale == 2) {
            spriteSize = 20;
            font = 1;
        }

        // The frame spans 8 cell gaps across and 9 down, plus 8 pixels of border.
        this.frameWidth = (this.cellW << 3) + 8;
        this.frameHeight = this.cellW * 9 + 8;
        // The sprite sheet and cursor image names take the chosen set number as a suffix.
        this.pieceSprites = SpriteSheet.create(new StringBuffer("p").append(font).toString(), spriteSize * SoftKeyScreen.scale, spriteSize * SoftKeyScreen.scale);
        this.cursorImage = ResourceArchive.getImage(new StringBuffer("s").append(font).toString());
        ResourceArchive.close();
        int boardWidth = this.cellW * 9;
        int boardHeight = this.cellW * 10;
        this.gridCenterX = (this.areaWidth - boardWidth) / 2;
        this.gridCenterY = (this.areaHeight - boardHeight) / 2;
        // The frame starts half a cell into the cell area so grid lines pass through cell centres,
        // then shifts 3 pixels left and down.
        this.frameX = this.gridCenterX + this.cellW / 2 - 3;
        this.frameY = this.gridCenterY + this.cellW / 2 + 3;
    }

    public final void reset() {
        this.animating_x = -1;
        this.animating_y = -1;
    }

    public final void checkTurn() {
        // In state 0, ends the turn when turn 0 is to move on a flipped board, or any other turn
        // on an unflipped one.
        if (this.state == 0 && (this.board.turn == 0 ? flipped : !flipped)) {
            this.endTurn();
        }
    }

    public final void drawBoard(Graphics pen) {
        if (this.moving) {
            if (!selectionMade) {
                // The moved piece stays on its source square until the move is confirmed.
                int from = GridModel.getFrom(this.selectedCell);
                int cell = this.flipped ? GridModel.mirror(from) : from;
                int x = this.gridCenterX + (GridModel.col(cell) - 3) * this.cellW + this.cellW / 2;
                int y = this.gridCenterY + (GridModel.row(cell) - 3) * this.cellW + this.cellW / 2;

                // Draws every other piece from the snapshot, then the moving piece still on its
                // source, and returns before the markers and turn check.
                for (int index = 0; index < 256; ++index) {
                    byte piece;
                    if (GridModel.isValid(index) && index != from && (piece = this.shadowBoard[index]) > 0) {
                        // Values 9 to 15 use sprites 0 to 6 and values above 16 sprites from 7 up,
                        // e.g. 12 draws sprite 3 and 20 sprite 10; other positive values draw
                        // nothing.
                        if (piece > 8 && piece < 16) {
                            this.drawPiece(piece - 9, index, pen);
                        }

                        if (piece > 16) {
                            this.drawPiece(piece - 10, index, pen);
                        }
                    }
                }

                int movingPiece;
                if ((movingPiece = this.shadowBoard[from]) > 0) {
                    if (movingPiece > 8 && movingPiece < 16) {
                        movingPiece -= 9;
                    }

                    if (movingPiece > 16) {
                        movingPiece -= 10;
                    }
                }

                this.pieceSprites.draw(movingPiece, x + 1, y + 1 + this.anchorRow, 0, 3, pen);
                return;
            }

            int from = GridModel.getFrom(this.selectedCell);
            int to = GridModel.getTo(this.selectedCell);
            int fromCell = this.flipped ? GridModel.mirror(from) : from;
            int fromX = this.gridCenterX + (GridModel.col(fromCell) - 3) * this.cellW;
            int fromY = this.gridCenterY + (GridModel.row(fromCell) - 3) * this.cellW;
            int toCell = this.flipped ? GridModel.mirror(to) : to;
            int toX = this.gridCenterX + (GridModel.col(toCell) - 3) * this.cellW;
            int toY = this.gridCenterY + (GridModel.row(toCell) - 3) * this.cellW;
            // The first animated frame starts the piece on its source square.
            if (this.animating_x == -1) {
                this.animating_x = fromX;
                this.animating_y = fromY;
            }

            byte type;
            // Kind of the piece now on the target, folded to 0 to 6 for both sides (9 gives 0, 20
            // gives 3); it picks the step pattern below, and any other kind does not move.
            if ((type = this.board.cells[to]) > 8 && type < 16) {
                type -= 9;
            }

            if (type > 16) {
                type -= 17;
            }

            // Each frame moves a quarter cell per axis and snaps onto the target when less than a
            // step remains: with 26-pixel cells a one-cell move goes 6, 12, 18, 24, then 26.
            int step = this.cellW / 4;
            switch (type) {
                case 0:
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                    if (fromX < toX) {
                        if (this.animating_x + step < toX) {
                            this.animating_x += step;
                        } else {
                            this.animating_x = toX;
                        }
                    } else if (fromX > toX) {
                        if (this.animating_x - step > toX) {
                            this.animating_x -= step;
                        } else {
                            this.animating_x = toX;
                        }
                    }

                    if (fromY < toY) {
                        if (this.animating_y + step < toY) {
                            this.animating_y += step;
                        } else {
                            this.animating_y = toY;
                        }
                    } else if (fromY > toY) {
                        if (this.animating_y - step > toY) {
                            this.animating_y -= step;
                        } else {
                            this.animating_y = toY;
                        }
                    }
                    break;
                case 3:
                    // Moves twice as fast along the longer axis.
                    if (Math.abs(toX - fromX) < Math.abs(toY - fromY)) {
                        if (fromX < toX) {
                            if (this.animating_x + step < toX) {
                                this.animating_x += step;
                            } else {
                                this.animating_x = toX;
                            }
                        } else if (fromX > toX) {
                            if (this.animating_x - step > toX) {
                                this.animating_x -= step;
                            } else {
                                this.animating_x = toX;
                            }
                        }

                        if (fromY < toY) {
                            if (this.animating_y + step < toY) {
                                this.animating_y += step << 1;
                            } else {
                                this.animating_y = toY;
                            }
                        } else if (fromY > toY) {
                            if (this.animating_y - step > toY) {
                                this.animating_y -= step << 1;
                            } else {
                                this.animating_y = toY;
                            }
                        }
                    } else {
                        if (fromX < toX) {
                            if (this.animating_x + step < toX) {
                                this.animating_x += step << 1;
                            } else {
                                this.animating_x = toX;
                            }
                        } else if (fromX > toX) {
                            if (this.animating_x - step > toX) {
                                this.animating_x -= step << 1;
                            } else {
                                this.animating_x = toX;
                            }
                        }

                        if (fromY < toY) {
                            if (this.animating_y + step < toY) {
                                this.animating_y += step;
                            } else {
                                this.animating_y = toY;
                            }
                        } else if (fromY > toY) {
                            if (this.animating_y - step > toY) {
                                this.animating_y -= step;
                            } else {
                                this.animating_y = toY;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            for (int index = 0; index < 256; ++index) {
                byte piece;
                if (GridModel.isValid(index) && index != from && (piece = this.shadowBoard[index]) > 0) {
                    if (piece > 8 && piece < 16) {
                        this.drawPiece(piece - 9, index, pen);
                    }

                    if (piece > 16) {
                        this.drawPiece(piece - 10, index, pen);
                    }
                }
            }

            int movingPiece;
            if ((movingPiece = this.shadowBoard[from]) > 0) {
                if (movingPiece > 8 && movingPiece < 16) {
                    movingPiece -= 9;
                }

                if (movingPiece > 16) {
                    movingPiece -= 10;
                }
            }

            this.pieceSprites.draw(movingPiece, this.animating_x + 1, this.animating_y + 1 + this.anchorRow, 0, pen);
            pen.drawImage(this.cursorImage, this.animating_x + 1, this.animating_y + 1 + this.anchorRow, 0);
            // On arrival the animation resets; pendingAction 2, 4 or 6 is kept so the next frame's
            // else branch ends the turn.
            if (this.animating_x == toX && this.animating_y == toY) {
                if (this.pendingAction != 2 && this.pendingAction != 4 && this.pendingAction != 6) {
                    this.pendingAction = -999;
                }

                this.animating_x = -1;
                this.animating_y = -1;
                this.moving = false;
            } else {
                // Until the target is reached, markers and the turn check are skipped.
                return;
            }
        } else if (this.pendingAction == 2 || this.pendingAction == 4 || this.pendingAction == 6) {
            this.endTurn();
            this.pendingAction = -999;
        }

        // Runs every frame once no animation is under way.
        this.checkTurn();

        for (int index = 0; index < 256; ++index) {
            if (GridModel.isValid(index)) {
                byte piece;
                // In state 2 the frozen snapshot is shown instead of the live board.
                if (this.state != 2) {
                    piece = this.board.cells[index];
                } else {
                    piece = this.shadowBoard[index];
                }

                if (piece > 0) {
                    if (piece > 8 && piece < 16) {
                        this.drawPiece(piece - 9, index, pen);
                    }

                    if (piece > 16) {
                        this.drawPiece(piece - 10, index, pen);
                    }
                }
            }
        }

        int lastFrom = 0;
        int lastTo = 0;
        // Last move: filled square on the source, outline on the target; otherwise an outline on
        // the picked piece.
        if (this.selectedCell > 0) {
            lastFrom = GridModel.getFrom(this.selectedCell);
            lastTo = GridModel.getTo(this.selectedCell);
            this.drawCellMarker(pen, (short)3, lastFrom);
            this.drawCellMarker(pen, (short)2, lastTo);
        } else if (this.pendingCell > 0) {
            this.drawCellMarker(pen, (short)2, this.pendingCell);
        }

        // Mirrored into board cells here and mirrored back by drawCellMarker, so the arrow stays
        // under the on-screen cursor.
        int cursorCell = GridModel.cellAt(this.cursorCol + 3, this.cursorRow + 3);
        if (this.flipped) {
            cursorCell = GridModel.mirror(cursorCell);
        }

        // The bouncing arrow (tag 1) shows when bit 8 of the cell is set on an unflipped board or
        // clear on a flipped one; otherwise, and on highlighted cells, the arrow stays still.
        if (cursorCell != lastFrom && cursorCell != lastTo && cursorCell != this.pendingCell) {
            if (this.flipped) {
                if ((this.board.cells[cursorCell] & 8) != 0) {
                    this.drawCellMarker(pen, (short)0, cursorCell);
                } else {
                    this.drawCellMarker(pen, (short)1, cursorCell);
                }
            } else if ((this.board.cells[cursorCell] & 8) == 0) {
                this.drawCellMarker(pen, (short)0, cursorCell);
            } else {
                this.drawCellMarker(pen, (short)1, cursorCell);
            }
        } else {
            this.drawCellMarker(pen, (short)0, cursorCell);
        }
    }

    public final void drawGrid(Graphics pen) {
        // Drawing starts from the canvas origin whatever translation the caller left.
        pen.translate(-pen.getTranslateX(), -pen.getTranslateY());
        System.out.println(new StringBuffer(String.valueOf(this.frameX)).append("    ").append(this.frameY).toString());

        // Drawn twice: a light layer offset by one pixel, then a dark layer on top.
        for (int layer = 1; layer >= 0; --layer) {
            int inset = 0;
            if (layer == 0) {
                pen.setColor(6629892);
                inset = 1;
            } else {
                pen.setColor(13399567);
            }
            pen.drawRect(this.frameX + layer, this.frameY + layer, this.frameWidth - this.gap, this.frameHeight - this.gap);
            pen.drawRect(this.frameX + 1 + layer, this.frameY + 1 + layer, this.frameWidth - 1 - this.gap - inset, this.frameHeight - 1 - this.gap - inset);
            // Only the two edge columns cross the middle gap between rows 4 and 5.
            pen.fillRect(this.frameX + 3 + layer, this.frameY + 3 + 4 * this.cellW, 1, this.cellW);
            pen.fillRect(this.frameX + 3 + layer + 8 * this.cellW, this.frameY + 3 + 4 * this.cellW, 1, this.cellW);

            for (int half = 0; half < 2; ++half) {
                for (int column = 0; column < 9; ++column) {
                    pen.fillRect(this.frameX + 3 + layer + column * this.cellW, this.frameY + 3 + layer + half * 5 * this.cellW, 1, this.cellW << 2);
                }

                for (int row = 0; row < 5; ++row) {
                    pen.fillRect(this.frameX + 3 + layer, this.frameY + 3 + layer + row * this.cellW + half * 5 * this.cellW, this.frameWidth - 5 - this.gap, 1);
                }
            }

            // The clip keeps marks on the edge columns from spilling past the frame.
            pen.setClip(this.frameX + 3, 0, this.frameWidth - 6, this.frameHeight);
            for (int mark = 0; mark < 5; ++mark) {
                // Marks go on columns 0, 2, 4, 6 and 8; the dark pass puts them on row 3 and the
                // light pass on row 6.
                this.drawCornerMarks(pen, this.frameX + 3 + (mark << 1) * this.cellW, this.frameY + 3 + this.cellW * 3 + layer * 3 * this.cellW);
            }

            pen.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            // The layer value picks the half: the dark pass draws the small square, crossed
            // diagonals and the column 1 and 7 marks within rows 0 to 2, the light pass within
            // rows 7 to 9.
            pen.fillRect(this.frameX + 2 + 4 * this.cellW, this.frameY + 2 + this.cellW + layer * 7 * this.cellW, 3, 3);
            pen.drawLine(this.frameX + 3 + 3 * this.cellW, this.frameY + 3 + layer * 7 * this.cellW, this.frameX + 3 + 5 * this.cellW, this.frameY + 3 + 2 * this.cellW + layer * 7 * this.cellW);
            pen.drawLine(this.frameX + 3 + 3 * this.cellW, this.frameY + 3 + 2 * this.cellW + layer * 7 * this.cellW, this.frameX + 3 + 5 * this.cellW, this.frameY + 3 + layer * 7 * this.cellW);
            this.drawCornerMarks(pen, this.frameX + 3 + this.cellW, this.frameY + 3 + (this.cellW << 1) + layer * 5 * this.cellW);
            this.drawCornerMarks(pen, this.frameX + 3 + this.cellW + 6 * this.cellW, this.frameY + 3 + (this.cellW << 1) + layer * 5 * this.cellW);
        }

    }

    private void drawCornerMarks(Graphics pen, int x, int y) {
        for(int i = 1; i >= 0; --i) {
            if (i == 0) {
                pen.setColor(6629892);
            } else {
                pen.setColor(13399567);
            }

            // For each of the four quadrants around the point, draws a horizontal and a vertical
            // tick cornerSize long, 2 pixels clear of the point; the light pass sits one pixel
            // right and down under the dark one.
            for(int side = 0; side < 2; ++side) {
                for(int end = 0; end < 2; ++end) {
                    pen.fillRect(x - 1 - this.cornerSize + side * (this.cornerSize + 3) + i, y - 2 + (end << 2) + i, this.cornerSize, 1);
                    pen.fillRect(x - 2 + (side << 2) + i, y - 1 - this.cornerSize + end * (this.cornerSize + 3) + i, 1, this.cornerSize);
                }
            }
        }

    }

    private void handleClick() {
        // Works in board cells, so the cursor is mirrored on a flipped board.
        int cellIndex = GridModel.cellAt(this.cursorCol + 3, this.cursorRow + 3);
        if (this.flipped) {
            cellIndex = GridModel.mirror(cellIndex);
        }

        byte cellValue = this.board.cells[cellIndex];
        int playerMask = GridModel.turnMask(this.board.turn);
        System.out.println(new StringBuffer("click: ").append(cellValue).append("   ").append(cellIndex).append("   ").append(playerMask).toString());
        // A piece of the side to move becomes the new source and clears the last-move highlight;
        // any other cell is taken as the target.
        if ((cellValue & playerMask) != 0) {
            this.selectedCell = 0;
            this.pendingCell = cellIndex;
        } else {
            // Recorded before validation for the caller; cells above 127 wrap negative in the
            // byte, which selectCell undoes.
            this.pendingMove = new byte[2];
            this.pendingMove[0] = (byte)this.pendingCell;
            this.pendingMove[1] = (byte)cellIndex;
            System.out.println(new StringBuffer("clickSquare: ").append(this.pendingCell).append("    ").append(cellIndex).append("  ").append(this.cursorCol).append("    ").append(this.cursorRow).toString());
            if (this.pendingCell > 0) {
                int move = GridModel.moveOf(this.pendingCell, cellIndex);
                boolean validMove;
                if (this.board.isOwnPiece(move)) {
                    byte captured = this.board.cells[GridModel.getTo(move)];
                    // The snapshot is taken before tryMove so the piece can still be drawn on its
                    // source while it animates.
                    System.arraycopy(this.board.cells, 0, this.shadowBoard, 0, 256);
                    if (this.board.tryMove(move)) {
                        if (captured > 0) {
                            this.board.capture();
                        }

                        this.moving = true;
                        // Check takes priority over a capture, and a capture over a plain move.
                        this.pendingAction = this.board.isCheck() ? 6 : (captured > 0 ? 4 : 2);
                        if (this.pendingAction == 6) {
                            BattleScreen.showBubble("Chi\u1ebfu t\u01b0\u1edbng", 65, -1);
                        }

                        this.pendingCell = 0;
                        this.selectedCell = move;
                        validMove = true;
                    } else {
                        BattleScreen.showBubble("N\u01b0\u1edbc n\u00e0y kh\u00f4ng \u0111i \u0111\u01b0\u1ee3c", 65, -1);
                        validMove = false;
                    }
                } else {
                    validMove = false;
                }

                if (validMove) {
                    return;
                }
            }

            // Reached on any failure, including a target tapped with no source picked; pendingMove
            // is dropped.
            BattleScreen.showBubble("N\u01b0\u1edbc n\u00e0y kh\u00f4ng \u0111i \u0111\u01b0\u1ee3c", 65, -1);
            this.pendingMove = null;
        }

    }

    private void drawCellMarker(Graphics pen, short tag, int cellIndex) {
        // Takes a board cell and mirrors it for display, as drawPiece does.
        int cell = this.flipped ? GridModel.mirror(cellIndex) : cellIndex;
        int x = this.gridCenterX + (GridModel.col(cell) - 3) * this.cellW;
        int y = this.gridCenterY + (GridModel.row(cell) - 3) * this.cellW;
        switch(tag) {
            case 0:
                // Anchor 20 is TOP|LEFT, placing the arrow just left of centre in the lower half
                // of the cell.
                pen.drawImage(this.arrowImage, x + this.cellW / 2 - 3, y + this.cellW / 2 + this.anchorRow, 20);
                break;
            case 1:
                // Advanced on each draw, so the arrow sits 3 pixels lower for 3 of every 6 frames.
                this.blinkPhase = (short)((this.blinkPhase + 1) % 6);
                if (this.blinkPhase < 3) {
                    pen.drawImage(this.arrowImage, x + this.cellW / 2 - 3, y + this.cellW / 2 + this.anchorRow, 20);
                } else {
                    pen.drawImage(this.arrowImage, x + this.cellW / 2 - 3, y + this.cellW / 2 + 3 + this.anchorRow, 20);
                }
                break;
            case 2:
                // Tag 2 outlines the whole cell with a 2-pixel border; tag 3 fills its middle
                // half.
                pen.setColor(14811136);
                pen.drawRect(x, y + this.anchorRow, this.cellW, this.cellW);
                pen.drawRect(x + 1, y + 1 + this.anchorRow, this.cellW - 2, this.cellW - 2);
                break;
            case 3:
                pen.setColor(6629892);
                pen.fillRect(x + this.cellW / 4, y + this.cellW / 4 + this.anchorRow, this.cellW / 2, this.cellW / 2);
        }

    }

    private void drawPiece(int type, int cellIdx, Graphics pen) {
        int cell = this.flipped ? GridModel.mirror(cellIdx) : cellIdx;
        int px = this.gridCenterX + (GridModel.col(cell) - 3) * this.cellW + this.cellW / 2;
        int py = this.gridCenterY + (GridModel.row(cell) - 3) * this.cellW + this.cellW / 2;
        // With 18-pixel cells the sprite goes on the exact centre, otherwise one pixel right and
        // down.
        if (this.cellW == 18) {
            this.pieceSprites.draw(type, px, py + this.anchorRow, 0, 3, pen);
        } else {
            this.pieceSprites.draw(type, px + 1, py + 1 + this.anchorRow, 0, 3, pen);
        }

    }

    public final boolean checkGameOver() {
        // Checked in order: the board's own game-over test counts as a win; a positive
        // findPiece(3) ends the game and counts as a win only when evaluate is below -9800 (-9900
        // wins, -100 does not); reaching 100 moves ends it without a win.
        if (this.board.isGameOver()) {
            this.gameWon = true;
            this.state = 3;
            return true;
        }

        int found;
        if ((found = this.board.findPiece(3)) > 0) {
            if (this.board.evaluate(found) < -9800) {
                this.gameWon = true;
            }

            this.state = 3;
            return true;
        }

        if (this.board.moveCount == 100) {
            this.state = 3;
            return true;
        }

        return false;
    }

    private void endTurn() {
        // Unless the game is over, freezes the board in state 2 and snapshots it for drawing.
        if (!this.checkGameOver()) {
            this.state = 2;
            System.arraycopy(this.board.cells, 0, this.shadowBoard, 0, 256);
        }

    }

    public final void selectCell(int from, int to) {
        // Cells arrive as signed bytes.
        if (from < 0) {
            // A byte of -100 maps back to cell 156.
            from += 256;
        }

        if (to < 0) {
            to += 256;
        }

        // Applied without checking tryMove's result, then animated like a local move once moving
        // and selectionMade are set.
        int move = GridModel.moveOf(from, to);
        byte captured = this.board.cells[GridModel.getTo(move)];
        this.board.tryMove(move);
        if (captured > 0) {
            this.board.capture();
        }

        if (this.board.isCheck()) {
            BattleScreen.showBubble("Chi\u1ebfu t\u01b0\u1edbng", 65, -1);
        }

        this.selectedCell = move;
        // State 1 marks a move received through selectCell.
        this.state = 1;
        if (this.state == 3) {
            this.animating_y = 0;
        }

        this.moving = true;
        selectionMade = true;
    }

    public final void handleInput() {
        // No input is taken while a move animates.
        if (!this.moving) {
            int dx = 0;
            int dy = 0;
            // Key 5 picks or moves unless the board is frozen in state 2.
            if (this.state != 2 && GameScreen.keyPressedFlags[5]) {
                this.handleClick();
            }

            if (GameScreen.keyPressedFlags[2]) {
                dy = -1;
            }

            if (GameScreen.keyPressedFlags[8]) {
                dy = 1;
            }

            if (GameScreen.keyPressedFlags[4]) {
                dx = -1;
            }

            if (GameScreen.keyPressedFlags[6]) {
                dx = 1;
            }

            // Later keys win over earlier ones (8 over 2, 6 over 4), and the cursor wraps: left
            // from column 0 gives (0 - 1 + 9) % 9 = 8.
            this.cursorCol = (this.cursorCol + dx + 9) % 9;
            this.cursorRow = (this.cursorRow + dy + 10) % 10;
            if (GameScreen.pointerReleased) {
                int padX;
                int padY;
                if (GameScreen.screenWidth > 200) {
                    padX = 8;
                    padY = 8;
                } else {
                    padX = 4;
                    padY = 4;
                }

                // The hit area reaches half a cell beyond the cells, plus 8 pixels on screens
                // wider than 200, or 4 otherwise.
                if (GameScreen.isPointerInRect(this.gridCenterX - this.cellW / 2, this.gridCenterY + padY + this.anchorRow - this.cellW / 2, this.frameWidth + padX + this.cellW, this.frameHeight + 10 + this.cellW)) {
                    // Division truncates toward zero, so a tap just left of or above the cells
                    // still gives 0, e.g. -5/26 = 0; the far side is capped at column 8 and row 9.
                    this.cursorCol = Math.min(8, (GameScreen.pointerX - this.gridCenterX) / this.cellW);
                    this.cursorRow = Math.min(9, (GameScreen.pointerY - this.gridCenterY - this.anchorRow) / this.cellW);
                    if (this.state != 2) {
                        this.handleClick();
                        // A tap also runs the fight command's action right after the click.
                        BattleScreen.fightCommand.action.perform();
                    }
                }
            }

        }
    }

    /**
     * Resets the static flags to their starting values.
     */
    public static void clears() {
        flipped = false;
        selectionMade = false;
        gameWon = false;
    }
}

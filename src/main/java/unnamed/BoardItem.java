/*
 * Draws one fixed board object at its tile position. The kind value chooses the drawing: kind 0
 * and the negative kinds draw overlays from FarmScreen sprites, images or item pictures, and other
 * kinds draw a tile image from World.tileImages. Pixel positions are tile coordinates times
 * Entity.tileSize, checked against Camera.scrollX and GameScreen.screenWidth so that objects
 * outside the screen's horizontal span are skipped. The animal and crop cell kinds hand off to
 * drawBoardItems, which matches cells in a FarmScreen list to this object's pixel position.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.GameScreen;

public class BoardItem
extends Entity
{
    public int kind;
    /**
     * Pixel width used only for the visibility test: negative kinds treat it as centred on mapX,
     * tile kinds as reaching right from mapX.
     */
    public short size;
    
    public BoardItem() {
        super.type = 1;
    }
    
    public BoardItem(final int kind, final int mapX, final int mapY, final int size) {
        super.type = 1;
        this.kind = kind;
        super.mapX = mapX;
        super.mapY = mapY;
        this.size = (short)size;
    }
    
    public BoardItem(final int mapX, final int mapY) {
        super.type = 1;
        super.mapX = 10000;
        super.mapY = 10000;
    }
    
    @Override
    public void paint(final Graphics graphics) {
        // Negative kinds are drawn around their x position, so they are skipped when the span from
        // half a size left to half a size right misses the screen; e.g. size 40 at pixel 100
        // covers 80..120.
        if (this.kind < 0) {
            if (super.mapX * Entity.tileSize + this.size / 2 < Camera.scrollX || super.mapX * Entity.tileSize - this.size / 2 > Camera.scrollX + GameScreen.screenWidth) {
                return;
            }
        }
        final int n = super.mapX * Entity.tileSize;
        final int n2 = super.mapY * Entity.tileSize;
        switch (this.kind) {
            case 0: {
                ItemTable.drawItem(graphics, 243, n, n2, 33);
                break;
            }
            case -2: {
                if (FarmScreen.actionType != -1) {
                    // Drawn only while FarmScreen.actionType is not -1; the transform argument is
                    // 2 or 0 depending on whether the player's initState equals
                    // Actor.DEFAULT_STATE.
                    FarmScreen.cutSprite.draw(FarmScreen.frameValue, n, n2, (GameMidlet.player.initState == Actor.DEFAULT_STATE) ? 2 : 0, 3, graphics);
                    break;
                }
                break;
            }
            case -3: {
                graphics.drawImage(FarmScreen.buyLandImage, n, n2, 40);
                break;
            }
            case -5: {
                // Frame 0 is always drawn; frame 2 is layered over it only while PenAnimal.index
                // is not -1, and the next case does the same with Dog.targetId.
                FarmScreen.mSprite.draw(0, n, n2, 0, 3, graphics);
                if (PenAnimal.index != -1) {
                    FarmScreen.mSprite.draw(2, n, n2, 0, 3, graphics);
                    break;
                }
                break;
            }
            case -6: {
                FarmScreen.tcSprite.draw(0, n, n2, 0, 3, graphics);
                if (Dog.targetId != -1) {
                    FarmScreen.tcSprite.draw(1, n, n2, 0, 3, graphics);
                    break;
                }
                break;
            }
            case -7: {
                drawBoardItems(graphics, n, n2, FarmScreen.animalCells);
                break;
            }
            case -8: {
                drawBoardItems(graphics, n, n2, FarmScreen.cropCells);
                break;
            }
            default: {
                // Tile images use anchor 36, Graphics.BOTTOM | Graphics.LEFT, so this test uses
                // the full size to the right of mapX instead of half on each side.
                if (super.mapX * Entity.tileSize + this.size >= Camera.scrollX && super.mapX * Entity.tileSize <= Camera.scrollX + GameScreen.screenWidth) {
                    graphics.drawImage(World.tileImages[this.kind], n, n2 + 2, 36);
                    if (this.kind == 12) {
                        GameScreen.labelFont.drawString(graphics, new StringBuffer(String.valueOf(CityScreen.zoneType)).toString(), n + 10 * Entity.tileSize, n2 - 30 * Entity.tileSize, 2);
                    }
                    else if (World.dayPhase == 1 && this.kind == 2) {
                        graphics.drawImage(World.denImage, n + 11 * Entity.tileSize, n2 - 30 * Entity.tileSize, 3);
                    }
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Scans the cells for entries whose coordinates times tileSize equal the given pixel position,
     * draws the matching Animal's base item there, then draws its active item if a farm object
     * with typeId equal to move.z still has hits above zero. Finding that object ends the whole
     * scan; otherwise later cells keep being checked, so several cells at one spot each draw their
     * base item.
     */
    private static void drawBoardItems(final Graphics graphics, final int n, final int n2, final Vector vector) {
        for (int i = 0; i < vector.size(); ++i) {
            final Move move = (Move)vector.elementAt(i);
            if (move.x * Entity.tileSize == n && move.y * Entity.tileSize == n2) {
                final Animal animal = FarmCache.findEntry(move.z);
                if (animal.baseItemId != -1) {
                    ItemTable.drawItem(graphics, animal.baseItemId, n, n2, 3);
                }
                for (int j = 0; j < FarmScreen.farmObjects.size(); ++j) {
                    final MovingUnit movingUnit = (MovingUnit)FarmScreen.farmObjects.elementAt(j);
                    if (movingUnit.typeId == move.z && movingUnit.hits > 0) {
                        if (animal.activeItemId != -1) {
                            ItemTable.drawItem(graphics, animal.activeItemId, n, n2, 3);
                        }
                        return;
                    }
                }
            }
        }
    }
}

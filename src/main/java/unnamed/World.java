/*
 * Holds the shared state of the current tile map and runs its per-frame update, touch input and
 * painting. loadLevel picks a day phase from the clock, builds or reuses the background and tile
 * sheet, reads the level bytes and passes them to parseMap, which fills tileIds and tileTypes and
 * places sprites, labels and entrance markers. updateInput turns a tap into a breadth-first path
 * over tileTypes, and updateActors walks the player along it one cell per arrival while it
 * updates, depth-sorts and spawns entities. paintWorld, paintMap and paintObjects then draw
 * background, tiles and the three y-sorted entity lists in that order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.GameScreen;

/**
 * Nearly all map data is static, so other screens can query tiles and entity lists without a
 * reference; an instance is still needed for input, updating, painting, loadLevel and parseMap,
 * because the path-search arrays, birds and merge cursors are instance fields.
 */
public final class World {

    /**
     * Zero-based index of the loaded level (level id minus one), or -1 before the first load;
     * loadLevel sets it only after parseMap, so while a map is parsed it still holds the level the
     * player came from.
     */
    public static int currentLevel;
    public static Image denImage;
    private static Image mapBackground;
    /**
     * Images loaded by addImageSprite, indexed by sprite id; only ids from 1 up to the array
     * length are loaded, and loadLevel empties it before each parse.
     */
    public static Image[] tileImages;
    public static SpriteSheet tileSheet;
    /**
     * Frame number drawn for each cell in row-major order (row * mapWidth + col); parseMap
     * rewrites marker ids into drawable frames.
     */
    public static short[] tileIds;
    public static short mapWidth;
    public static short mapHeight;
    /**
     * Behaviour code for each cell, same layout as tileIds; onTileTapped, tileAt, the path search
     * and isBlockedAt all read it.
     */
    public static byte[] tileTypes;
    /**
     * Indexed by level id minus one; -1 means no scrolling background and no sound restart on
     * entry, any other value names a background group, so levels with equal values share one
     * cached background.
     */
    public static byte[] levelFlags;
    /**
     * Edge of a cell in map units; on screen a cell is tileSize * SoftKeyScreen.scale pixels, so
     * actor positions (mapX, mapY) are unscaled while focusPoint and drawing coordinates are
     * scaled.
     */
    public static int tileSize;
    /**
     * 0 from 6:00 to 17:59 by the device clock, 1 otherwise; indexes dayColors and selects
     * background, tile sheet, birds and rain.
     */
    public static byte dayPhase;
    /**
     * Id last passed to setMusic, or -1 for none; loadLevel restarts it on levels with a
     * background, and spawnRain makes no rain while it is -1.
     */
    public static byte pendingSound;
    /**
     * Sprites, actors and overlays are kept sorted by mapY so paintObjects can draw them as one
     * merged back-to-front sequence.
     */
    public static Vector sprites;
    public static Vector actors;
    public static Vector overlays;
    /**
     * Set once per World to randomInt(2); 0 turns rain off for every level.
     */
    private static int weatherState;
    /**
     * Four drifting points drawn in the sky during the day; null at night.
     */
    private Move[] birds;
    /**
     * Each Move holds a drop's x (before the parallax shift), y, and in index the palette slot for
     * its colour.
     */
    private static Vector rainDrops;
    private static int[] palette;
    /**
     * Nearby entity marked by the bobbing cursor in paintObjects; chosen and released by
     * updateActors and cycled by selectNextActor.
     */
    public static Entity targetActor;
    public static MenuItem levelTitle;
    public static Image spotImage;
    private static SpriteSheet focusImage;
    /**
     * Sky fill colour per dayPhase, used for the screen fill and the top band of the composed
     * background.
     */
    private static int[] dayColors;
    /**
     * loadedDayPhase and loadedLevel record what the cached tile sheet and background were built
     * for, so loadLevel rebuilds them only when they change.
     */
    public static int loadedDayPhase;
    private static int loadedLevel;
    /**
     * Last tapped point in scaled map pixels; its index is the 0..5 animation counter for the
     * destination marker.
     */
    private Move focusPoint;
    public static Vector particleList;
    public static Vector topEffects;
    /**
     * List of MapObject emitters, or null; updateActors removes entries when their NPC is gone or
     * their lifetime runs out.
     */
    public static Vector spawners;
    private static BusAnimation statusOverlay;
    /**
     * Set on press and cleared on release so a release is only handled after a press seen by this
     * World; dragStartX and dragStartY are the camera scroll at that press.
     */
    private boolean dragging;
    private int dragStartX;
    private int dragStartY;
    /**
     * Direction passed to the marker's drawFrame; -1 hides the marker and means no walk is in
     * progress.
     */
    private int highlightDir = -1;
    /**
     * Player's offset inside its own tile when the walk began; each path cell is entered at the
     * same offset so movement stays on a straight line between cells.
     */
    private int pathStartX;
    private int pathStartY;
    /**
     * Tapped point's offset inside its tile (halved, y plus 3), which replaces the start offset
     * once the path turns a corner.
     */
    private int pathEndX;
    private int pathEndY;
    /**
     * Search grid indexed [x][y] and three queues of packed cells, each as long as the map has
     * cells; allocated in parseMap only on touch devices.
     */
    private boolean[][] visited;
    private short[] queueCells;
    private short[] parentCells;
    private short[] pathCells;
    /**
     * Number of path entries still to walk; entries are stored from destination back to start, so
     * walking consumes them from the end.
     */
    private static int pathLength;
    /**
     * Distance in whole tiles, on each axis, within which an entity can become targetActor.
     */
    private static int chaseRange;
    private Entity drawActor;
    private Entity drawSprite;
    private Entity drawOverlay;
    /**
     * Entities placed at 10000,10000 that stand in for an exhausted list in the paintObjects
     * merge, so a real entity always sorts before them.
     */
    private Actor player = new Actor();
    private BoardItem farPoint = new BoardItem(10000, 10000);
    private int actorIndex;
    private int spriteIndex;
    private int overlayIndex;
    /**
     * Bob counter for the target cursor, 0..5; halved it moves the cursor up by 0 to 2 pixels.
     */
    private static int cursorFrame;

    /**
     * Sets every static to its starting value; called by the static initializer and able to
     * restore a World emptied by clears.
     */
    public static void cinitclone() {
        currentLevel = -1;
        tileImages = new Image[16];
        levelFlags = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 0, -1, 1, 3, 3, 3, 3, 3, 2, -1, -1, 0, 0, 0, -1, 2, 2};
        tileSize = 24;
        dayPhase = 0;
        pendingSound = -1;
        sprites = new Vector();
        actors = new Vector();
        overlays = new Vector();
        weatherState = 0;
        rainDrops = new Vector();
        palette = new int[]{15853390, 15006199, 8183509, 12254198};
        dayColors = new int[]{6143735, 21};
        loadedDayPhase = -1;
        loadedLevel = -1;
        statusOverlay = new BusAnimation();
        pathLength = 0;
        chaseRange = 3;
        cursorFrame = 0;
    }

    /**
     * Loads the effect images once, then closes the archive, so every getImage call here must come
     * between load and close.
     */
    public World() {
        new ActorSprite(10000, 10000);
        ResourceArchive.load("/effect.av");
        denImage = ResourceArchive.getImage("den");
        spotImage = ResourceArchive.getImage("s0");
        // The tap marker sheet and focusPoint exist only on touch devices; updateInput and
        // paintMap rely on the same flag before touching them.
        if (GameScreen.touchEnabled) {
            focusImage = new SpriteSheet(ResourceArchive.getImage("focus"), 21, 15);
            this.focusPoint = new Move();
        }
        ResourceArchive.close();
        levelTitle = new MenuItem("Ti\u1ebfp", new SelectNextActorAction());
        weatherState = MathUtil.randomInt(2);
        tileSize = 24;
    }

    /**
     * Handles pointer input for the map: a drag of more than 20 pixels scrolls the camera, and a
     * tap of less than 10 pixels on a walkable cell plans a walk for the player. Does nothing on
     * the shop grid screen, on non-touch devices, or while a dialog, overlay or menu is shown.
     */
    public final void updateInput() {
        if (ShopGridScreen.getInstance() != GameScreen.currentScene
                && GameScreen.touchEnabled) {
            if (GameScreen.activeDialog != null || GameScreen.overlayScene != null
                    || GameScreen.menuScene.active || GameScreen.menuScene.active) {
                return;
            }
            if (GameScreen.isPointerInRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight)) {
                // Deltas run from the current pointer back to the press point, so dragging right
                // gives a negative delta and moves the camera left, keeping the map under the
                // finger.
                int pressDeltaX = GameScreen.pressX - GameScreen.pointerX;
                int pressDeltaY = GameScreen.pressY - GameScreen.pointerY;
                // The press flag is consumed here so the camera origin is captured once per press,
                // not every frame.
                if (GameScreen.pointerPressed) {
                    GameScreen.pointerPressed = false;
                    dragStartX = Camera.scrollX;
                    dragStartY = Camera.scrollY;
                    dragging = true;
                }
                // Example: pressed at x 200 with scroll 300, now at 170: delta 30 exceeds 20, so
                // the camera target becomes 330.
                if (GameScreen.pointerDown
                        && (MathUtil.absValue(pressDeltaX) > 20
                        || MathUtil.absValue(pressDeltaY) > 20)) {
                    Camera.targetX = dragStartX + pressDeltaX;
                    Camera.targetY = dragStartY + pressDeltaY;
                    Camera.focusOn(
                            Camera.targetX + GameScreen.centerX,
                            Camera.targetY + GameScreen.centerY);
                    Camera.lastMoveTime = System.currentTimeMillis() / 100L;
                }
                // Movements between 10 and 20 pixels neither scroll nor count as a tap.
                if (GameScreen.pointerReleased && dragging) {
                    dragging = false;
                    if (MathUtil.absValue(pressDeltaX) < 10
                            && MathUtil.absValue(pressDeltaY) < 10) {
                        // Screen coordinates plus scroll give scaled map pixels; a negative y
                        // would give a negative row, so it is clamped to the top row.
                        focusPoint.x = GameScreen.pointerX + Camera.scrollX;
                        focusPoint.y = GameScreen.pointerY + Camera.scrollY;
                        if (focusPoint.y < 0) {
                            focusPoint.y = 0;
                        }
                        // A tile with an action of its own runs it instead of a walk.
                        if (onTileTapped(focusPoint.x / SoftKeyScreen.scale, focusPoint.y / SoftKeyScreen.scale)) {
                            return;
                        }
                        // Default used when the tapped cell is outside tileTypes; a cell index of
                        // exactly 0 is also never looked up and keeps this default.
                        byte selectedTile = 48;
                        int tilePixelSize = tileSize * SoftKeyScreen.scale;
                        // Cell index is row * mapWidth + column; example with scale 2 (48-pixel
                        // cells) and mapWidth 20: a tap at 130,100 gives row 2, column 2, index
                        // 42.
                        if (focusPoint.y / tilePixelSize * mapWidth
                                + focusPoint.x / tilePixelSize > 0
                                && focusPoint.y / tilePixelSize * mapWidth
                                + focusPoint.x / tilePixelSize
                                < tileTypes.length) {
                            selectedTile =
                                    tileTypes[
                                    focusPoint.y / tilePixelSize * mapWidth
                                            + focusPoint.x / tilePixelSize];
                        }
                        // Only cells of type 39, an isSolidTile code or an isPassableTile code
                        // start a walk; taps elsewhere are ignored.
                        if (selectedTile == 39 || isSolidTile(selectedTile)
                                || isPassableTile(selectedTile)) {
                            focusPoint.z = 0;
                            // A new walk can start only from the idle state 0 or replace a walk
                            // already in progress (-5). Setting the target to the current position
                            // makes updateActors treat the player as arrived and take the first
                            // path step on the next frame.
                            if (GameMidlet.player.actionState == 0
                                    || GameMidlet.player.actionState == -5) {
                                GameMidlet.player.actionState = -5;
                                GameMidlet.player.idleTimer = -1;
                                GameMidlet.player.targetX = GameMidlet.player.mapX;
                                GameMidlet.player.targetY = GameMidlet.player.mapY;
                                pathStartX = GameMidlet.player.mapX % tileSize;
                                pathStartY = GameMidlet.player.mapY % tileSize;
                                // The in-tile offset is halved to turn scaled pixels back into map
                                // units; the y offset is moved 3 units lower.
                                pathEndX =
                                        focusPoint.x % tilePixelSize / 2;
                                pathEndY =
                                        focusPoint.y % tilePixelSize / 2
                                        + 3;
                                // The marker is mirrored to face the direction of travel:
                                // DEFAULT_STATE when the tap is left of the player, 0 otherwise.
                                if (GameMidlet.player.mapX * SoftKeyScreen.scale > focusPoint.x) {
                                    highlightDir = Actor.DEFAULT_STATE;
                                } else {
                                    highlightDir = 0;
                                }
                                // Tapped cell is the player's own cell, so no search is needed.
                                // Example with scale 2: tap x 130 is column 2 with offset 34,
                                // giving target x 2 * 24 + 17 = 65.
                                if (GameMidlet.player.mapX / tileSize
                                        == focusPoint.x / tilePixelSize
                                        && GameMidlet.player.mapY / tileSize
                                        == focusPoint.y / tilePixelSize) {
                                    GameMidlet.player.setTarget(
                                            focusPoint.x / tilePixelSize
                                            * tileSize
                                            + focusPoint.x
                                            % tilePixelSize / 2,
                                            focusPoint.y / tilePixelSize
                                            * tileSize
                                            + focusPoint.y
                                            % tilePixelSize / 2);
                                    return;
                                }
                                int startTileX = GameMidlet.player.mapX / tileSize;
                                int startTileY = GameMidlet.player.mapY / tileSize;
                                int endTileX = focusPoint.x / tilePixelSize;
                                int endTileY = focusPoint.y / tilePixelSize;
                                // Breadth-first search over the tile grid from the player's cell to the tapped cell.
                                boolean foundPath = false;
                                // queueCells[0] holds the start, so the queue begins with head 0
                                // and tail 1. Neighbours are tried in the order up, left, right,
                                // down.
                                int queueHead = 0;
                                int queueTail = 1;
                                int[] dirX = {0, -1, 1, 0};
                                int[] dirY = {-1, 0, 0, 1};
                                // Resets the queues and marks cells of type 39 or an isSolidTile
                                // code as open (false); every other cell is pre-marked visited so
                                // the search never enters it.
                                for (int i = 0; i < visited.length
                                        * visited[0].length; i++) {
                                    queueCells[i] = 0;
                                    parentCells[i] = 0;
                                    pathCells[i] = 0;
                                    if (tileTypes[i] == 39
                                            || isSolidTile(tileTypes[i])) {
                                        visited[i % mapWidth][i
                                                / mapWidth] = false;
                                    } else {
                                        visited[i % mapWidth][i
                                                / mapWidth] = true;
                                    }
                                }
                                // The tapped cell is opened when its type is an isPassableTile
                                // code, so paths can end on such a cell although they never pass
                                // through one.
                                if (isPassableTile(
                                        tileAt(endTileX * tileSize,
                                                endTileY * tileSize))) {
                                    visited[endTileX][endTileY] = false;
                                }
                                // Cells are packed as (y << 8) + x, so columns must stay below
                                // 256. Example: column 5, row 3 packs to 773; 773 & 255 gives 5
                                // and 773 >> 8 gives 3.
                                queueCells[0] =
                                        (short) ((startTileY << 8)
                                        + startTileX);
                                // Each dequeued cell queues its open neighbours, recording the
                                // cell that reached them in parentCells at the same queue slot;
                                // the search stops as soon as the tapped cell is queued.
                                while (!foundPath
                                        && queueHead < queueTail) {
                                    int cellX =
                                            queueCells[queueHead] & 255;
                                    int cellY = queueCells[queueHead] >> 8;
                                    for (int d = 0; d < 4
                                            && !foundPath; d++) {
                                        int neighborX = cellX + dirX[d];
                                        int neighborY = cellY + dirY[d];
                                        if (neighborX >= 0
                                                && neighborX
                                                < visited.length
                                                && neighborY >= 0
                                                && neighborY
                                                < visited[0].length
                                                && !visited[neighborX][neighborY]) {
                                            // Marking a cell visited when it is queued, not when
                                            // it is dequeued, keeps each cell in the queue at most
                                            // once.
                                            parentCells[queueTail] =
                                                    queueCells[queueHead];
                                            queueCells[queueTail++] =
                                                    (short) ((neighborY << 8)
                                                    + neighborX);
                                            visited[neighborX][neighborY] =
                                                    true;
                                            if (endTileX == neighborX
                                                    && endTileY == neighborY) {
                                                foundPath = true;
                                            }
                                        }
                                        // When the queue fills the whole grid the loop also ends
                                        // with foundPath set; the path is then built to the last
                                        // cell queued.
                                        if (queueTail
                                                >= visited.length
                                                * visited[0].length) {
                                            foundPath = true;
                                            break;
                                        }
                                    }
                                    queueHead++;
                                }
                                pathLength = 0;
                                if (foundPath) {
                                    // Backtracks from the last queued cell: each step scans the
                                    // queue for the entry equal to the current parent, until the
                                    // start at slot 0 is reached. pathCells therefore runs from
                                    // destination to start.
                                    int pathIndex = queueTail - 1;
                                    pathCells[pathLength++] =
                                            queueCells[pathIndex];
                                    while (pathIndex > 0) {
                                        for (int i = 0; i < queueTail;
                                                i++) {
                                            if (queueCells[i]
                                                    == parentCells[pathIndex]) {
                                                pathIndex = i;
                                                pathCells[pathLength++] =
                                                        queueCells[pathIndex];
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Drops the start cell from the count. Example: path [target, a,
                                // start] gives 3, now 2; updateActors decrements before reading,
                                // so it visits a, then target, then stops at -1.
                                pathLength--;
                                // On failure the marker is hidden; the player keeps state -5 with
                                // its target at its position, so the next updateActors call
                                // decrements pathLength below zero and returns the player to state
                                // 0.
                                if (!foundPath) {
                                    pathLength = 0;
                                    highlightDir = -1;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Advances one frame of world logic: follows the camera, takes the next step of a planned
     * walk, updates and re-sorts entities, moves birds, picks a nearby target every fourth frame,
     * runs emitters and updates effects.
     */
    public final void updateActors() {
        Camera.getInstance().follow();
        // A path step is taken only when the walking player has reached its current target
        // exactly.
        if (GameMidlet.player.actionState == -5
                && GameMidlet.player.targetX == GameMidlet.player.mapX
                && GameMidlet.player.targetY == GameMidlet.player.mapY) {
            // Negative means the walk is complete, so the player returns to idle and the marker
            // disappears.
            pathLength--;
            if (pathLength < 0) {
                GameMidlet.player.actionState = 0;
                highlightDir = -1;
            } else {
                // Path cell converted to map units at the player's starting in-tile offset.
                // Example: packed 773 with tileSize 24 and offset 10,12 gives 130,84.
                int targetCellX = (pathCells[pathLength] & 255) * tileSize
                        + pathStartX;
                int targetCellY = (pathCells[pathLength] >> 8) * tileSize
                        + pathStartY;
                // When canMove reports true for this step, the rest of the path is dropped and the
                // walk ends at the following arrival.
                if (GameMidlet.player.canMove(targetCellX - GameMidlet.player.mapX,
                        targetCellY - GameMidlet.player.mapY)) {
                    pathLength = 0;
                } else if (GameMidlet.player.mapY / tileSize >= targetCellY / tileSize
                        && GameMidlet.player.tryEnterTile(targetCellX, targetCellY)) {
                    pathLength = 0;
                    GameMidlet.player.actionState = 0;
                    highlightDir = -1;
                } else {
                    // Corner handling applies when another cell follows and the start and end
                    // offsets differ; pathCells[pathLength - 1] is the cell walked after this one.
                    if (pathLength > 0 && pathStartX != pathEndX) {
                        int prevCellX = (pathCells[pathLength - 1] & 255)
                                * tileSize + pathStartX;
                        int prevCellY = (pathCells[pathLength - 1] >> 8)
                                * tileSize + pathStartY;
                        // The following cell differs from the player's cell on both axes, so the
                        // path turns at this cell. Each axis takes the end offset if this and the
                        // following cell line up on it, or the start offset if the player and this
                        // cell line up on it.
                        if (prevCellX / tileSize != GameMidlet.player.mapX / tileSize
                                && prevCellY / tileSize
                                != GameMidlet.player.mapY / tileSize) {
                            int nudgeX = 0;
                            int nudgeY = 0;
                            if (targetCellY / tileSize
                                    == prevCellY / tileSize) {
                                nudgeY = pathEndY;
                            }
                            if (GameMidlet.player.mapY / tileSize
                                    == targetCellY / tileSize) {
                                nudgeY = pathStartY;
                            }
                            if (targetCellX / tileSize
                                    == prevCellX / tileSize) {
                                nudgeX = pathEndX;
                            }
                            if (GameMidlet.player.mapX / tileSize
                                    == targetCellX / tileSize) {
                                nudgeX = pathStartX;
                            }
                            targetCellX =
                                    (pathCells[pathLength] & 255) * tileSize
                                    + nudgeX;
                            targetCellY =
                                    (pathCells[pathLength] >> 8) * tileSize
                                    + nudgeY;
                            // After the turn the end offsets become the base offset, so the
                            // remaining cells are entered at the tapped point's offset.
                            pathStartX = pathEndX;
                            pathStartY = pathEndY;
                        }
                    }
                    // A cell with an isPassableTile code gets no move; the player still stands on
                    // its target, so the next frame goes straight to the following path entry.
                    if (!isPassableTile(tileAt(targetCellX, targetCellY))) {
                        GameMidlet.player.state = 1;
                        GameMidlet.player.setTarget(targetCellX, targetCellY);
                    }
                }
            }
        }
        // Actors are updated first and sorted afterwards, so positions changed this frame decide
        // the draw order; overlays are sorted before their update.
        if (actors.size() > 0) {
            for (int i = 0; i < actors.size(); i++) {
                Entity entity = (Entity) actors.elementAt(i);
                entity.update();
            }
            sortByY(actors);
        }
        if (overlays.size() > 0) {
            sortByY(overlays);
            for (int i = 0; i < overlays.size(); i++) {
                ((Entity) overlays.elementAt(i)).update();
            }
        }
        if (sprites.size() > 0) {
            for (int i = 0; i < sprites.size(); i++) {
                Entity entity = (Entity) sprites.elementAt(i);
                entity.update();
            }
        }
        // Birds drift one unit left per frame; once 100 units left of the view they reappear 30 or
        // more units right of it at a random height above row 0.
        if (this.birds != null) {
            for (int i = 0; i < this.birds.length; i++) {
                this.birds[i].x--;
                if (this.birds[i].x < Camera.scrollX - 100) {
                    this.birds[i].x =
                            Camera.scrollX
                            + GameScreen.screenWidth
                            + 30
                            + MathUtil.randomInt(10)
                            * 50;
                    this.birds[i].y =
                            -110 - MathUtil.randomInt(6) * 10;
                }
            }
        }
        // Target selection runs on one frame in four to spread out the distance checks.
        if (GameScreen.frameCounter % 4 == 2) {
            int actorCount = actors.size();
            if (currentLevel != -1) {
                if (targetActor == null) {
                    for (int i = 0; i < actorCount; i++) {
                        Entity actor;
                        // Picks the first actor in list order that is not the player, not of type
                        // 1, 4 or 6, and under chaseRange tiles away on both axes. Example:
                        // tileSize 24 and chaseRange 3: a gap of 71 units is 2 tiles and
                        // qualifies, 72 is 3 and does not.
                        if (((actor =
                                (Entity) actors.elementAt(i)).type != 1)
                                && actor != GameMidlet.player
                                && actor.type != 4 && actor.type != 6
                                && MathUtil.absValue(actor.mapX - GameMidlet.player.mapX) / tileSize < chaseRange
                                && MathUtil.absValue(actor.mapY - GameMidlet.player.mapY) / tileSize < chaseRange) {
                            targetActor = actor;
                            if (actor.type == 0) {
                                CityScreen.selectedPlayer =
                                        (Unit) actors.elementAt(i);
                            }
                            break;
                        }
                    }
                } else if (MathUtil.absValue(targetActor.mapX - GameMidlet.player.mapX)
                        / tileSize >= chaseRange
                        || MathUtil.absValue(targetActor.mapY - GameMidlet.player.mapY) / tileSize >= chaseRange) {
                    // The current target is released once it is chaseRange or more tiles away on
                    // either axis.
                    targetActor = null;
                    CityScreen.selectedPlayer = null;
                }
            }
        }
        if (BusAnimation.active) {
            statusOverlay.update();
        }
        // Emitters whose frameId is not found by ItemTable.findSprite are skipped, and their timer
        // does not advance.
        if (spawners != null) {
            for (int i = 0; i < spawners.size(); i++) {
                MapObject mo = (MapObject) spawners.elementAt(i);
                if (ItemTable.getSpriteSet(mo.frameId) != null) {
                    // Mode 0 emitters follow an NPC found by spriteId and are discarded when it is
                    // no longer among the actors.
                    if (mo.mode == 0) {
                        Entity target;
                        if ((target = findUnit(mo.spriteId)) == null) {
                            spawners.removeElement(mo);
                            continue;
                        }
                        mo.x = (short) target.mapX;
                        mo.y = (short) target.mapY;
                    }
                    // The timer is reset to 0 and then incremented, so after the first emission
                    // one fires every interval frames. Example: interval 3 fires on frames 4, 7,
                    // 10 when starting from 0.
                    if (mo.timer == mo.interval) {
                        mo.timer = 0;
                        AnimatedEffect effect;
                        (effect = new AnimatedEffect()).frameId =
                                mo.frameId;
                        effect.spriteId = mo.spriteId;
                        effect.state2 = mo.mode;
                        // effectType 0 emits at the emitter point, 1 at a random point within
                        // radius, and 2 at the next entry of the offset tables.
                        switch (mo.effectType) {
                            case 0:
                                effect.mapX = mo.x;
                                effect.mapY = mo.y;
                                break;
                            // Polar to Cartesian with fixed-point sine and cosine shifted right by
                            // 10 bits; y is negated because screen y grows downward.
                            case 1: {
                                int radius = MathUtil.randomInt(mo.radius);
                                int angle = MathUtil.randomInt(360);
                                int dispX = radius
                                        * MathUtil.cos(MathUtil.normalizeAngle(angle))
                                        >> 10;
                                int dispY = -(radius * MathUtil.sin(MathUtil.normalizeAngle(angle)))
                                        >> 10;
                                effect.mapX = mo.x;
                                effect.mapY = mo.y;
                                effect.x = (short) dispX;
                                effect.y = (short) dispY;
                                break;
                            }
                            // For mode 0 the offset stays separate from the start point, which
                            // follows the NPC; other modes add it to the start point.
                            case 2:
                                effect.mapX = mo.x;
                                effect.mapY = mo.y;
                                if (mo.mode == 0) {
                                    effect.x = mo.offsetX[mo.frameIndex];
                                    effect.y = mo.offsetY[mo.frameIndex];
                                    break;
                                }
                                effect.mapX += mo.offsetX[mo.frameIndex];
                                effect.mapY += mo.offsetY[mo.frameIndex];
                                break;
                            default:
                                break;
                        }
                        // frameIndex wraps to 0 at the end of the offset table; a lifetime of -1
                        // means the emitter never expires. An emitter removed here still adds its
                        // last effect below.
                        mo.count++;
                        mo.frameIndex++;
                        if (mo.offsetX != null
                                && mo.frameIndex >= mo.offsetX.length) {
                            mo.frameIndex = 0;
                        }
                        if (mo.lifetime != -1
                                && mo.count >= mo.lifetime) {
                            spawners.removeElement(mo);
                        }
                        // Mode picks the layer: 0 joins the actors and 1 the sprites (both
                        // re-sorted by y), 2 goes to particleList, painted in paintMap before the
                        // tiles, and 3 to topEffects, painted by paintEffects; the last two lists
                        // are created on first use.
                        switch (mo.mode) {
                            case 0:
                                actors.addElement(effect);
                                actors = sortByY(actors);
                                break;
                            case 1:
                                sprites.addElement(effect);
                                sprites = sortByY(sprites);
                                break;
                            case 2:
                                if (particleList == null) {
                                    particleList = new Vector();
                                }
                                particleList.addElement(effect);
                                break;
                            case 3:
                                if (topEffects == null) {
                                    topEffects = new Vector();
                                }
                                topEffects.addElement(effect);
                                break;
                            default:
                                break;
                        }
                    }
                    mo.timer++;
                }
            }
        }
        if (particleList != null) {
            for (int i = 0; i < particleList.size(); i++) {
                ((AnimatedEffect) particleList.elementAt(i)).update();
            }
        }
        if (topEffects != null) {
            for (int i = 0; i < topEffects.size(); i++) {
                ((AnimatedEffect) topEffects.elementAt(i)).update();
            }
        }
    }

    /**
     * Moves targetActor to the next qualifying actor in list order, wrapping to the start; does
     * nothing without a current target.
     */
    public static void selectNextActor() {
        if (targetActor == null) {
            return;
        }
        int currentIndex = 0;
        int actorCount = actors.size();
        // If the current target is no longer in the list, currentIndex stays 0 and the search
        // begins at index 1.
        for (int i = 0; i < actorCount; i++) {
            Entity candidate;
            if ((candidate = (Entity) actors.elementAt(i)).type != 4
                    && candidate == targetActor) {
                currentIndex = i;
                break;
            }
        }
        targetActor = null;
        // The same range rules as updateActors apply, except that type 1 actors are not excluded
        // here.
        for (int i = currentIndex + 1; i < actorCount; i++) {
            Entity candidate;
            if (((candidate =
                    (Entity) actors.elementAt(i)).type != 4)
                    && candidate != GameMidlet.player
                    && candidate.type != 6
                    && Math.abs(candidate.mapX - GameMidlet.player.mapX)
                    / tileSize < chaseRange
                    && Math.abs(candidate.mapY - GameMidlet.player.mapY)
                    / tileSize < chaseRange) {
                targetActor = candidate;
                if (candidate.type == 0) {
                    CityScreen.selectedPlayer =
                            (Unit) actors.elementAt(i);
                }
                break;
            }
        }
        // The wrap-around pass includes currentIndex itself, so a lone qualifying target stays
        // selected.
        if (targetActor == null) {
            for (int i = 0; i <= currentIndex; i++) {
                Entity candidate;
                if (((candidate =
                        (Entity) actors.elementAt(i)).type != 4)
                        && candidate != GameMidlet.player
                        && candidate.type != 6
                        && Math.abs(candidate.mapX - GameMidlet.player.mapX)
                        / tileSize < chaseRange
                        && Math.abs(candidate.mapY - GameMidlet.player.mapY)
                        / tileSize < chaseRange) {
                    targetActor = candidate;
                    if (candidate.type == 0) {
                        CityScreen.selectedPlayer =
                                (Unit) actors.elementAt(i);
                    }
                    break;
                }
            }
        }
    }

    /**
     * True for the listed tileTypes codes. In this class a code in this set lets a tap start a
     * walk and makes a cell open to the path search.
     */
    private static boolean isSolidTile(int tile) {
        return tile == -1
                || tile == 10
                || tile == 19
                || tile == 57
                || tile == 62
                || tile == 0
                || tile == 1
                || tile == 2
                || tile == 3
                || tile == 4
                || tile == 5
                || tile == 6
                || tile == 7
                || tile == 8
                || tile == 12
                || tile == 11
                || tile == 14
                || tile == 15
                || tile == 16
                || tile == 13
                || tile == 25
                || tile == 24
                || tile == 52
                || tile == 53
                || tile == 9
                || tile == 58
                || tile == 63
                || tile == 59
                || tile == 64
                || tile == 56
                || tile == 30
                || tile == 31
                || tile == 33
                || tile == 32
                || tile == 21
                || tile == 68
                || tile == 69
                || tile == 70
                || tile == 17
                || tile == 18
                || tile == 51;
    }

    /**
     * True for the listed tileTypes codes: a tap on such a cell starts a walk, the search may end
     * on such a cell but never crosses one, and the walk issues no move for it.
     */
    private static boolean isPassableTile(int tile) {
        return tile == 55
                || tile == 36
                || tile == 37
                || tile == 49
                || tile == 27
                || tile == 28
                || tile == 29
                || tile == 43
                || tile == 45
                || tile == 46
                || tile == 42
                || tile == 47
                || tile == 54
                || tile == 38
                || tile == 35
                || tile == 67
                || tile == 40;
    }

    /**
     * Runs the action tied to the tile type under a map point and returns true when the type has
     * one; points outside the map give -2 from tileAt and fall to the default false.
     */
    public final boolean onTileTapped(int pressX, int pressY) {
        int tile;
        switch (tile = tileAt(pressX, pressY)) {
            // Type -1 is the bus stop placed by parseMap for tile id 127: it reports the position,
            // frees farm images when leaving level 25, and starts the status overlay.
            case -1:
                CityScreen.getInstance().sendCurrentPosition();
                if (World.currentLevel == 25) {
                    FarmScreen.getInstance().unloadImages();
                }
                World.statusOverlay.start((byte) -1);
                return true;
            // These types are sent to the server as the position target after the current position
            // is reported; types 0 to 8 come from tile ids 118 to 126 in parseMap.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 11:
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
                CityScreen.getInstance().sendCurrentPosition();
                NetworkSender.getInstance().sendPosition(tile, -1);
                return true;
            case 9:
                GameScreen.showConfirmDialog("B\u1ea1n c\u00f3 mu\u1ed1n tho\u00e1t?",
                        new LeaveMapAction());
                return true;
            case 10:
                GameScreen.showPvipSite();
                CityScreen.getInstance().sendCurrentPosition();
                CityScreen.getInstance().sendRefresh();
                return true;
            case 12:
                GameScreen.showConfirmDialog("B\u1ea1n c\u00f3 mu\u1ed1n tho\u00e1t?", new ExitAction());
                return true;
            case 17:
                if (World.currentLevel == 57) {
                    GameScreen.showPvipSite();
                    ShopMenu.showOpen();
                    return true;
                }
                CityScreen.getInstance().sendCurrentPosition();
                NetworkSender.getInstance().sendPosition(tile, -1);
                return true;
            case 19:
                GameScreen.showPvipSite();
                CityScreen.getInstance().sendCurrentPosition();
                NetworkSender.getInstance().sendPosition(19, -1);
                return true;
            case 21:
                HouseEditor.getInstance().sendLeaveHouse();
                return true;
            case 24:
                GameScreen.showPvipSite();
                FarmScreen.getInstance().requestSave(GameMidlet.player.layer);
                return true;
            case 25:
                FarmScreen.getInstance().resetFarm();
                return true;
            case 27:
            // Types 27 and 56 open the basket, except in levels 18 and 19.
            case 56:
                if (World.currentLevel != 18
                        && World.currentLevel != 19) {
                    ShopMenu.getInstance().loadBasket(
                            GameMidlet.player);
                }
                return true;
            case 28:
                FarmScreen.getInstance().showStorageMenu();
                return true;
            case 29:
                GameScreen.showPvipSite();
                NetworkSender.getInstance().sendByte(
                        CityScreen.zoneId);
                return true;
            // The four types 30 to 33 map to trade menu index 0 to 3; parseMap gives them to the
            // first four tile id 69 cells of levels 10 and 19.
            case 30:
            case 31:
            case 32:
            case 33:
                CityScreen.pendingTarget = World.currentLevel;
                CityScreen.getInstance().openTradeMenu(tile - 30);
                return true;
            case 36:
                CityScreen.getInstance().showItemCategory("Th\u1ee9c \u0103n", 4);
                return true;
            case 37:
                CityScreen.getInstance().showItemCategory("Th\u1ee9c \u0103n", 5);
                return true;
            // Quest tiles match by tile column and row, and the target's index is a level id,
            // hence currentLevel + 1. A type 42 tile with no matching mission still counts as
            // handled.
            case 42: {
                int questX = pressX / tileSize;
                int questY = pressY / tileSize;
                if (ItemTable.missions != null) {
                    for (int i = 0; i < ItemTable.missions
                            .size(); i++) {
                        Mission mission =
                                (Mission) ItemTable.missions
                                .elementAt(i);
                        for (int j = 0; j < mission.targets
                                .size(); j++) {
                            Move target =
                                    (Move) mission.targets
                                    .elementAt(j);
                            if (target.x == questX
                                    && target.y == questY
                                    && World.currentLevel + 1
                                    == target.z) {
                                Vector vector;
                                (vector =
                                        new Vector())
                                        .addElement(
                                                new MenuItem(
                                                "OK",
                                                new OpenTargetAction(
                                                mission)));
                                vector.addElement(
                                        new MenuItem(
                                        "\u0110\u00f3ng",
                                        new NoOpAction()));
                                GameScreen.showMenuDialog(
                                        mission.message,
                                        vector);
                                return true;
                            }
                        }
                    }
                }
                return true;
            }
            case 43:
                FarmScreen.getInstance().showFeedMenu((byte) 2, (byte) 5);
                return true;
            case 45:
                FarmScreen.getInstance().showFeedMenu((byte) 3, (byte) 5);
                return true;
            // The tapped cell is passed relative to an anchor cell set by parseMap (slotB for 46,
            // cachedPoint for 47). Example: mapWidth 20, tap cell 45, anchor cell 22 gives offset
            // 23.
            case 46: {
                int feedSourceTile = tileIndexAt(pressX, pressY);
                int feedAreaTile = tileIndexAt(
                        PenAnimal.slotB.x, PenAnimal.slotB.y);
                FarmScreen.getInstance().onObjectClicked(
                        2,
                        feedSourceTile - feedAreaTile,
                        FarmScreen.animalCells);
                return true;
            }
            case 47: {
                int cropSourceTile = tileIndexAt(pressX, pressY);
                int cropAreaTile = tileIndexAt(
                        SeatSprite.cachedPoint.x, SeatSprite.cachedPoint.y);
                FarmScreen.getInstance().onObjectClicked(
                        1,
                        cropSourceTile - cropAreaTile,
                        FarmScreen.cropCells);
                return true;
            }
            case 49:
                if (World.currentLevel != 10
                        && World.currentLevel != 19) {
                    if (World.currentLevel == 13) {
                        Dialog.getInstance().selectMode(2);
                    } else {
                        Dialog.getInstance().selectMode(3);
                    }
                } else {
                    Dialog.getInstance().selectMode(1);
                }
                GameScreen.showPvipSite();
                return true;
            case 52:
                FarmScreen.getInstance().showBuyMenu();
                return true;
            case 53:
                NeighborRegistry.getInstance().open(true);
                return true;
            // Fishing: the player's initial state depends on the frame id of the cell to the right
            // of the tapped cell, then the player tries to enter the tapped tile and a packet of
            // type 86 is sent with no body.
            case 54: {
                FishingScene fishingScene = FishingScene.getInstance();
                fishingScene.lastCount = 0;
                int cellIndex = tileIndexAt(pressX, pressY);
                if (World.tileIds[cellIndex + 1] != 100
                        && World.tileIds[cellIndex + 1] != 16
                        && World.tileIds[cellIndex + 1] != 13) {
                    GameMidlet.player.initState = Actor.DEFAULT_STATE;
                } else {
                    GameMidlet.player.initState = 0;
                }
                GameMidlet.player.tryEnterTile(pressX, pressY);
                PacketWriter packet;
                (packet = NetworkSender.getInstance()).open((byte) 86);
                packet.close();
                GameScreen.showPvipSite();
                fishingScene.cmdRight = fishingScene.closeCommand;
                GameScreen.clearHeldKeys();
                return true;
            }
            // Opens and closes a packet of type -23 on the Dialog writer, sending it with no body.
            case 55: {
                GameScreen.showPvipSite();
                PacketWriter packet;
                (packet = Dialog.getInstance()).open((byte) -23);
                packet.close();
                return true;
            }
            case 57:
                CityScreen.getInstance().sendCurrentPosition();
                CityScreen.getInstance().startBattleMode((byte) 1);
                return true;
            case 58:
                CityScreen.getInstance().startBattleMode((byte) 2);
                return true;
            case 59:
                CityScreen.getInstance().startBattleMode((byte) 3);
                return true;
            case 62:
                CityScreen.getInstance().sendCurrentPosition();
                CityScreen.getInstance().startBattleMode((byte) 6);
                return true;
            case 63:
                CityScreen.getInstance().startBattleMode((byte) 7);
                return true;
            case 64:
                CityScreen.getInstance().startBattleMode((byte) 8);
                return true;
            case 68:
                HouseEditor.getInstance().showHomeMenu(1);
                return true;
            case 69:
                HouseEditor.getInstance().showHomeMenu(2);
                return true;
            case 70:
                HouseEditor.getInstance().showHomeMenu(3);
                return true;
            // Unhandled types return false so the caller can treat the tap in another way.
            default:
                return false;
        }
    }

    /**
     * Paints mode 3 effects; called separately so they can be drawn over the objects.
     */
    public static void paintEffects(Graphics graphics) {
        if (topEffects != null) {
            for (int i = 0; i < topEffects.size(); i++) {
                ((AnimatedEffect) topEffects.elementAt(i)).paint(
                        graphics);
            }
        }
    }

    /**
     * Translates the graphics so everything drawn afterward uses scaled map coordinates, then
     * fills the map's full scaled width before the background and tiles.
     */
    public final void paintWorld(Graphics graphics) {
        graphics.translate(-Camera.scrollX, -Camera.scrollY);
        graphics.setColor(5953517);
        graphics.fillRect(0, -GameScreen.centerX,
                tileSize * SoftKeyScreen.scale * mapWidth,
                GameScreen.screenHeight);
        paintMap(graphics);
    }

    /**
     * Draws sky, parallax background, rain, birds and mode 2 particles when the level has a
     * background, then the visible tiles and the tap marker. Expects the translation set by
     * paintWorld.
     */
    public final void paintMap(Graphics graphics) {
        if (mapBackground != null) {
            graphics.setColor(dayColors[dayPhase]);
            graphics.fillRect(Camera.scrollX, Camera.scrollY, GameScreen.screenWidth, GameScreen.screenHeight);
            // Background strips are shifted by a quarter of the scroll, so on screen they move at
            // three quarters of camera speed. Example: scale 2, scrollX 400: shift 100, first
            // strip index (400 - 100) / 192 = 1.
            int x2 = Camera.scrollX * 30 / 120;
            int k = (Camera.scrollX - x2) / (96 * SoftKeyScreen.scale);
            for (int i = k; i <= k + GameScreen.screenWidth / (96 * SoftKeyScreen.scale) + 1; i++) {
                graphics.drawImage(mapBackground, x2 + i * (96 * SoftKeyScreen.scale), -(94 - tileSize + tileSize / 2) * SoftKeyScreen.scale, 0);
            }
            // Rain drops use the same parallax shift and are drawn as single pixels only when
            // inside the view horizontally.
            int rainCount = rainDrops.size();
            if (rainCount > 0) {
                for (int i = 0; i < rainCount; i++) {
                    Move move;
                    if (((move = (Move) rainDrops.elementAt(i)).x + x2 > Camera.scrollX) && move.x + x2 < Camera.scrollX + GameScreen.screenWidth) {
                        graphics.setColor(palette[move.z]);
                        graphics.fillRect(move.x + x2, move.y, 1, 1);
                    }
                }
            }
            if (this.birds != null) {
                for (int i = 0; i < this.birds.length; i++) {
                    graphics.drawImage(Images.effectImages[0], this.birds[i].x, this.birds[i].y, 0);
                }
            }
            if (GameScreen.effects.size() > 0) {
                for (int i = 0; i < GameScreen.effects.size(); i++) {
                    ((BaseEffect) GameScreen.effects.elementAt(i)).paint(graphics);
                }
            }
            if (particleList != null) {
                for (int i = 0; i < particleList.size(); i++) {
                    AnimatedEffect animatedEffect = (AnimatedEffect) particleList.elementAt(i);
                    animatedEffect.paint(graphics);
                }
            }
            // When the map is narrower than the screen, two black bands of width -scrollX cover
            // the space left of column 0 and right of the map edge.
            if (GameScreen.screenWidth > mapWidth * tileSize) {
                graphics.setColor(0);
                graphics.fillRect(Camera.scrollX, Camera.scrollY, -Camera.scrollX, GameScreen.screenHeight);
                graphics.fillRect(mapWidth * tileSize, Camera.scrollY, -Camera.scrollX, GameScreen.screenHeight);
            }
        } else {
            // Levels without a background get a plain near-black fill.
            graphics.setColor(1);
            graphics.fillRect(Camera.scrollX, Camera.scrollY, GameScreen.screenWidth, GameScreen.screenHeight);
        }
        try {
            int endX;
            // The end column and row are capped at the map size; startX skips columns left of the
            // view, and rows are always drawn from 0.
            if ((endX = (Camera.scrollX + GameScreen.screenWidth) / tileSize + 1) > mapWidth) {
                endX = mapWidth;
            }
            int endY;
            if ((endY = (Camera.scrollY + GameScreen.screenHeight) / tileSize + 1) > mapHeight) {
                endY = mapHeight;
            }
            int startX;
            if ((startX = Camera.scrollX / (tileSize * SoftKeyScreen.scale)) < 0) {
                startX = 0;
            }
            for (int row = 0; row < endY; row++) {
                for (int col = startX; col < endX; col++) {
                    int frameCol;
                    // Frame ids select the sheet cell column-first: source column is id / count
                    // and source row is id minus count when id reaches count. Example: count 16,
                    // id 21 gives source column 1, row 5.
                    if ((frameCol = tileIds[row * mapWidth + col]) != -1) {
                        if (frameCol >= tileSheet.count) {
                            frameCol -= tileSheet.count;
                        }
                        int frameRow = tileIds[row * mapWidth + col] / tileSheet.count;
                        int x = col * (tileSize * SoftKeyScreen.scale);
                        int y = row * tileSize * SoftKeyScreen.scale;
                        // Only ids whose column falls inside the sheet are drawn; -1 cells stay
                        // empty.
                        if (frameRow >= 0 && frameRow < tileSheet.count) {
                            graphics.drawRegion(tileSheet.image, frameRow * tileSheet.frameWidth, frameCol * tileSheet.frameHeight, tileSheet.frameWidth, tileSheet.frameHeight, 0, x, y, 0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("ERROR PAINTMAP");
        }
        // The marker shows only while a path remains; index / 3 switches between two frames every
        // three paints.
        if (focusImage != null && highlightDir != -1 && pathLength > 0) {
            focusImage.draw(focusPoint.z / 3, focusPoint.x, focusPoint.y, highlightDir, 3, graphics);
            focusPoint.z++;
            if (focusPoint.z >= 6) {
                focusPoint.z = 0;
            }
        }
    }

    /**
     * Draws all entities back to front by repeatedly painting the smallest mapY among the heads of
     * the three sorted lists.
     */
    public final void paintObjects(Graphics graphics) {
        try {
            this.actorIndex = 0;
            this.spriteIndex = 0;
            this.overlayIndex = 0;
            // Off-map sentinels so the three depth-sorted lists can be merged by y.
            this.player.mapX = 10000;
            this.player.mapY = 10000;
            // Ties go to sprites and overlays: an actor is drawn first only when strictly above
            // both other heads, and an overlay beats a sprite at equal y.
            while (this.actorIndex < actors.size() || this.spriteIndex < sprites.size() || this.overlayIndex < overlays.size()) {
                this.drawActor = this.player;
                this.drawSprite = this.farPoint;
                this.drawOverlay = this.player;
                if (this.actorIndex < actors.size()) {
                    this.drawActor = (Entity) actors.elementAt(this.actorIndex);
                }
                if (this.spriteIndex < sprites.size()) {
                    this.drawSprite = (Entity) sprites.elementAt(this.spriteIndex);
                }
                if (this.overlayIndex < overlays.size()) {
                    this.drawOverlay = (ActorSprite) overlays.elementAt(this.overlayIndex);
                }
                if (this.drawActor.mapY < this.drawSprite.mapY && this.drawActor.mapY < this.drawOverlay.mapY) {
                    this.drawActor.paint(graphics);
                    this.actorIndex++;
                } else if (this.drawSprite.mapY < this.drawOverlay.mapY) {
                    this.drawSprite.paint(graphics);
                    this.spriteIndex++;
                } else {
                    this.drawOverlay.paint(graphics);
                    this.overlayIndex++;
                }
            }
            // The target cursor is centred (anchor 3 is HCENTER | VCENTER) above the target, 10
            // units up for type 7 and by the entity's flags otherwise, and bobs with cursorFrame.
            if (targetActor != null) {
                if (cursorFrame >= 6) {
                    cursorFrame = 0;
                }
                graphics.drawImage(CityScreen.effectImage, targetActor.mapX * SoftKeyScreen.scale, (targetActor.mapY - (targetActor.type == 7 ? (short) 10 : targetActor.flags)) * SoftKeyScreen.scale - cursorFrame / 2, 3);
                cursorFrame++;
            }
            if (BusAnimation.active) {
                statusOverlay.paint(graphics);
            }
        } catch (Exception e) {
            System.out.println("ERROR PAINTOBJECT");
        }
    }

    /**
     * Rebuilds the rain for the new level; there is none by day, when weatherState is 0, or while
     * no sound is set.
     */
    private static void spawnRain() {
        rainDrops.removeAllElements();
        if (dayPhase == 0 || weatherState == 0 || pendingSound == -1) {
            return;
        }
        int dropCount = 15;
        // Levels with index 9 and 12 start their 15 drops higher, from 98 units above row 0
        // instead of 38, each colour chosen from the four palette entries.
        if (currentLevel != 9 && currentLevel != 12) {
            for (int i = 0; i < dropCount; i++) {
                rainDrops.addElement(
                        new Move(MathUtil.randomInt(mapWidth)
                        * tileSize,
                        -(38 + MathUtil.randomInt(10) * 10),
                        MathUtil.randomInt(4)));
            }
        } else {
            for (int i = 0; i < dropCount; i++) {
                rainDrops.addElement(
                        new Move(MathUtil.randomInt(mapWidth)
                        * tileSize,
                        -(98 + MathUtil.randomInt(5) * 10),
                        MathUtil.randomInt(4)));
            }
        }
    }

    /**
     * Returns the raw map bytes of a level id as a stream, or null when the archive has no entry;
     * level 20 reuses the entry of level 11. The opened archive is stored in
     * ResourceArchive.archive.
     */
    public static InputStream openLevelStream(int levelId) {
        byte[] mapData =
                (ResourceArchive.archive =
                new ResourceArchive("/a.clazz")).getBytes(
                String.valueOf(levelId == 20 ? 11 : levelId));
        InputStream stream = null;
        if (mapData != null) {
            try {
                stream = new ByteArrayInputStream(mapData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stream;
    }

    /**
     * True only for level ids 14, 15 and 16.
     */
    public static boolean isMenuLevel(int levelId) {
        return levelId == 14 || levelId == 15 || levelId == 16;
    }

    /**
     * Switches to a level id: resets selection, effects and entity lists, picks the day phase,
     * rebuilds cached images when needed, parses the map, restarts sound, birds and rain, and
     * re-adds the player when online.
     */
    public final void loadLevel(int levelId) {
        // Levels with index 60 and 61 keep the current load state and dialog while connected.
        if (ConnectionManager.getInstance().isConnected()
                && World.currentLevel != 60 && World.currentLevel != 61) {
            GameScreen.loadState = 0;
            GameScreen.closeDialog();
        }
        pathLength = 0;
        levelTitle.label = "Ti\u1ebfp";
        GameScreen.effects.removeAllElements();
        GameMidlet.player.frozen = false;
        BusAnimation.active = false;
        Camera.frozen = false;
        GameMidlet.player.setStateCode((byte) 0);
        clearObjects();
        CityScreen.activeEffects.removeAllElements();
        targetActor = null;
        CityScreen.selectedPlayer = null;
        BusAnimation.active = false;
        int hour;
        // Field 11 is Calendar.HOUR_OF_DAY, so 6:00 to 17:59 counts as day.
        if ((hour = Calendar.getInstance().get(11)) < 18 && hour >= 6) {
            dayPhase = 0;
        } else {
            dayPhase = 1;
        }
        int idx;
        // The background is rebuilt only when the level's background group or the day phase
        // differs from the cached one.
        if ((idx = levelId - 1) >= 0 && idx < levelFlags.length && levelFlags[idx] != -1) {
            if (World.loadedLevel != levelFlags[idx] || loadedDayPhase != dayPhase) {
                World.loadedLevel = levelFlags[idx];
                ResourceArchive.load("/bg.av");
                // Ground image key is the group number followed by the phase, for example group 3
                // at night gives "31"; the sky image key is the phase alone.
                Image image2 = ResourceArchive.getImage(new StringBuffer(String.valueOf(levelFlags[idx])).append(dayPhase).toString());
                Image image = ResourceArchive.getImage(new StringBuffer(String.valueOf(dayPhase)).toString());
                // Builds one 96 by 96 strip at the current scale: a sky-colour band on top, the
                // sky image bottom-aligned at row 69 and the ground image bottom-aligned at the
                // base (anchor 36 is LEFT | BOTTOM).
                Graphics graphics = (mapBackground = Image.createImage(96 * SoftKeyScreen.scale, 96 * SoftKeyScreen.scale)).getGraphics();
                ListPanel.fillBox(0, 0, 96 * SoftKeyScreen.scale, 10 * SoftKeyScreen.scale, dayColors[dayPhase], graphics);
                graphics.drawImage(image, 0, 69 * SoftKeyScreen.scale, 36);
                graphics.drawImage(image2, 0, 96 * SoftKeyScreen.scale, 36);
                ResourceArchive.close();
            }
        } else {
            World.loadedLevel = -1;
            mapBackground = null;
        }
        // The tile sheet depends on phase and scale only, so it is rebuilt on a phase change or
        // when missing. Each stream is read whole in one read sized by available(), and the two
        // byte arrays are joined into one image.
        if (loadedDayPhase != dayPhase || tileSheet == null) {
            loadedDayPhase = dayPhase;
            InputStream stream = World.class.getResourceAsStream(new StringBuffer(String.valueOf(Strings.resourcePaths[SoftKeyScreen.scale - 1]))
                    .append("/data/h")
                    .append(dayPhase)
                    .toString());
            InputStream stream2 = World.class.getResourceAsStream(new StringBuffer(String.valueOf(Strings.resourcePaths[SoftKeyScreen.scale - 1]))
                    .append("/data/data")
                    .toString());
            try {
                byte[] tilesData = new byte[stream.available()];
                stream.read(tilesData);
                byte[] dataData = new byte[stream2.available()];
                stream2.read(dataData);
                stream.close();
                stream2.close();
                tileSheet = new SpriteSheet(MathUtil.concatImageData(tilesData, dataData), tileSize * SoftKeyScreen.scale, tileSize * SoftKeyScreen.scale);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < tileImages.length; i++) {
            tileImages[i] = null;
        }
        InputStream levelStream = openLevelStream(levelId);
        // The home archive stays open through parseMap because addImageSprite and addLabel load
        // their images from it.
        ResourceArchive.load("/home.av");
        if (levelStream != null) {
            // Map height is fixed per level index (8 by default); parseMap derives the width from
            // the stream length. Example: 160 bytes at height 8 give width 20.
            World.mapHeight = 8;
            switch (levelId - 1) {
                case 9:
                case 21:
                case 25:
                    World.mapHeight = 7;
                    break;
                case 10:
                case 19:
                case 57:
                case 58:
                case 59:
                case 62:
                case 63:
                case 64:
                    World.mapHeight = 11;
                    break;
                case 17:
                    World.mapHeight = 6;
                    break;
                case 18:
                    World.mapHeight = 10;
                    break;
                case 60:
                case 61:
                    World.mapHeight = 5;
                    break;
                default:
                    break;
            }
        }
        parseMap(levelStream, levelId);
        ResourceArchive.close();
        // Set only after parsing, because parseMap uses the previous value to find the entrance
        // the player arrived through.
        World.currentLevel = levelId - 1;
        if (pendingSound != -1 && World.currentLevel < levelFlags.length && levelFlags[World.currentLevel] != -1) {
            ParticleEffect particle = new ParticleEffect(pendingSound, false);
            GameScreen.effects.addElement(particle);
        }
        // Birds and rain are rebuilt after currentLevel and mapWidth are final, since spawnRain
        // reads both.
        initBirds();
        spawnRain();
        if (ConnectionManager.getInstance().isConnected() && GameMidlet.player.effects != null) {
            addActor(GameMidlet.player);
        }
        // Moves the load state from 0 to 1 only, leaving any later state unchanged.
        if (GameScreen.loadState == 0) {
            GameScreen.loadState = 1;
        }
        System.gc();
    }

    /**
     * Builds tileTypes from the map bytes, turns marker ids into frames and sprites, applies
     * placed items and missions, and moves the player next to the entrance matching the previous
     * level. With a null stream the previous width and tileIds are reused and only the types are
     * rebuilt.
     */
    public final void parseMap(InputStream mapInput, int mapIdx) {
        // One counter or flag per marker kind, so a sign, label or entrance sprite is added once
        // per group of cells, at the first cell in row-major order.
        int entrance10Placed = 0;
        int entrance55Placed = 0;
        int entrance57Placed = 0;
        int entrance52Placed = 0;
        int entrance24Placed = 0;
        int entrance53Placed = 0;
        int entrance58Placed = 0;
        int entrance59Count = 0;
        int entrance28Placed = 0;
        int label40Count = 0;
        int blockCount = 0;
        int entrance68Count = 0;
        int entrance69Count = 0;
        int homeEntrancePlaced = 0;
        int gatePlaced = 0;
        byte exit25Count = 0;
        int exitPlaced = 0;
        byte busStopCount = 0;
        byte tradeTileCount = 0;
        byte battleSlotCount = 0;
        byte type11Count = 0;
        byte label19Count = 0;
        byte label20Count = 0;
        byte label21Count = 0;
        byte foodTileCount = 0;
        // typeCounts[0..8] count tile ids 118 to 126; slots 9 to 12 count ids 152 to 155.
        byte[] typeCounts = new byte[13];
        try {
            if (mapInput != null) {
                World.mapWidth = (short) (mapInput.available() / World.mapHeight);
                tileIds = new short[World.mapHeight * World.mapWidth];
            }
            tileTypes = new byte[World.mapHeight * World.mapWidth];
            for (int cell = 0; cell < World.mapHeight * World.mapWidth; cell++) {
                if (mapInput != null) {
                    tileIds[cell] = (short) mapInput.read();
                }
                // Base classification by frame id: 67 and 85 give 35, 20 to 23 give 38, below 7
                // give 39, others 48. The rules below override it for ranges and single ids.
                if (tileIds[cell] != 67 && tileIds[cell] != 85) {
                    if (tileIds[cell] >= 20 && tileIds[cell] <= 23) {
                        tileTypes[cell] = 38;
                    } else if (tileIds[cell] < 7) {
                        tileTypes[cell] = 39;
                    } else {
                        tileTypes[cell] = 48;
                    }
                } else {
                    tileTypes[cell] = 35;
                }
                if (tileIds[cell] >= 44 && tileIds[cell] <= 55) {
                    tileTypes[cell] = 39;
                }
                if (tileIds[cell] == 62 && mapIdx - 1 != 62) {
                    tileTypes[cell] = 56;
                }
                if (tileIds[cell] == 111 || tileIds[cell] == 112) {
                    tileTypes[cell] = 39;
                }
                // Marker ids are processed unless there is no stream in game mode 11.
                if (mapInput != null || GameMidlet.gameState != 11) {
                    switch (tileIds[cell]) {
                        case -1:
                            tileTypes[cell] = 48;
                            break;
                        case 24:
                        case 25:
                        case 26:
                            // The added 10 and subtracted 10 cancel, so these sprites sit at the
                            // top of their cell.
                            addImageSprite(2, cell % mapWidth * tileSize, cell / mapWidth * tileSize + 10 - 10);
                            break;
                        case 27:
                            addImageSprite(1, cell % mapWidth * tileSize + 7, cell / mapWidth * tileSize + 12 - tileSize / 2);
                            break;
                        case 28:
                            addImageSprite(0, cell % mapWidth * tileSize + tileSize / 2, (cell / mapWidth + 1) * tileSize - 2);
                            break;
                        // Gate cells become type 27 except in levels with index 10 and 19; the
                        // first one also adds the marker, placed according to which id it is.
                        case 63:
                        case 65:
                            if (mapIdx - 1 != 10 && mapIdx - 1 != 19) {
                                tileTypes[cell] = 27;
                                if (gatePlaced == 0) {
                                    if (tileIds[cell] == 63) {
                                        addNamedSprite("vao", cell % mapWidth * tileSize - tileSize / 2, cell / mapWidth * tileSize + tileSize / 2);
                                    } else {
                                        addNamedSprite("vao", cell % mapWidth * tileSize + tileSize / 2, cell / mapWidth * tileSize + tileSize + tileSize / 2);
                                    }
                                }
                                gatePlaced = 1;
                            }
                            break;
                        case 69:
                            if (mapIdx - 1 != 10 && mapIdx - 1 != 19) {
                                break;
                            }
                            // Only the first four cells of id 69 become trade types 30 to 33;
                            // later ones keep their base type.
                            switch (tradeTileCount) {
                                case 0:
                                    tileTypes[cell] = 30;
                                    break;
                                case 1:
                                    tileTypes[cell] = 31;
                                    break;
                                case 2:
                                    tileTypes[cell] = 32;
                                    break;
                                case 3:
                                    tileTypes[cell] = 33;
                                    break;
                                default:
                                    break;
                            }
                            tradeTileCount++;
                            break;
                        case 97:
                            tileTypes[cell] = 54;
                            break;
                        // Type 29 with sign sprite 12; levels with index 10 and 19 also show frame
                        // 56.
                        case 98:
                            tileTypes[cell] = 29;
                            addImageSprite(12, cell % mapWidth * tileSize, cell / mapWidth * tileSize + tileSize - 5);
                            if (mapIdx - 1 != 10 && mapIdx - 1 != 19) {
                                break;
                            }
                            tileIds[cell] = 56;
                            break;
                        // Each battle slot records its point at the bottom centre of the cell and
                        // an off-screen start point that alternates left (-20) and right
                        // (screenWidth + 20) by slot order.
                        case 102: {
                            tileTypes[cell] = 35;
                            BattleScreen.slotPositions.addElement(new Move(cell % mapWidth * tileSize + tileSize / 2, cell / mapWidth * tileSize + tileSize));
                            Move pos = new Move(-20, cell / mapWidth * tileSize + tileSize);
                            if (battleSlotCount % 2 == 1) {
                                pos.x = GameScreen.screenWidth + 20;
                            }
                            BattleScreen.slotLayout.addElement(pos);
                            battleSlotCount++;
                            break;
                        }
                        case 110:
                            FarmScreen.labelCell = new Move(cell % mapWidth * tileSize - tileSize + 8, cell / mapWidth * tileSize - 2);
                            addLabel("17", cell % mapWidth * tileSize + 11, cell / mapWidth * tileSize);
                            break;
                        case 115:
                            setTile(cell, (byte) 10, 96);
                            if (entrance10Placed == 0) {
                                entrance10Placed = 1;
                                addImageSprite(5, cell % mapWidth * tileSize, (cell / mapWidth + 1) * tileSize);
                                addNamedSprite("vao", cell % mapWidth * tileSize + tileSize, (cell / mapWidth + 1) * tileSize + 1);
                            }
                            break;
                        case 116:
                            setTile(cell, (byte) 55, 96);
                            if (entrance55Placed == 0) {
                                addImageSprite(3, cell % mapWidth * tileSize, (cell / mapWidth + 1) * tileSize);
                                addNamedSprite("vao", cell % mapWidth * tileSize + tileSize + tileSize / 2, (cell / mapWidth + 1) * tileSize + 1);
                                entrance55Placed = 1;
                            }
                            break;
                        case 117:
                        case 148:
                            setTile(cell, tileIds[cell] == 117 ? (byte) 57 : (byte) 62, 96);
                            if (entrance57Placed == 0) {
                                if (mapIdx - 1 == 17) {
                                    addLabel("19", cell % mapWidth * tileSize + tileSize, (cell / mapWidth + 1) * tileSize);
                                    addNamedSprite("vao", cell % mapWidth * tileSize + tileSize, (cell / mapWidth + 1) * tileSize + 1);
                                } else {
                                    addImageSprite(4, cell % mapWidth * tileSize, (cell / mapWidth + 1) * tileSize);
                                    addNamedSprite("vao", cell % mapWidth * tileSize + (tileSize << 1), (cell / mapWidth + 1) * tileSize + 1);
                                }
                                entrance57Placed = 1;
                            }
                            break;
                        case 118:
                        case 119:
                        case 120:
                        case 121:
                        case 122:
                        case 123:
                        case 124:
                        case 125:
                        // Ids 118 to 126 become types 0 to 8, drawn with frame 43 on the top row
                        // and 6 elsewhere; their counts decide the entrance marker below.
                        case 126: {
                            int kind = tileIds[cell] - 118;
                            setTileType(cell, (byte) kind);
                            typeCounts[kind]++;
                            break;
                        }
                        // The bus stop fixes the bus point at the bottom edge of the map below
                        // this column, and on the very first load starts the status overlay.
                        case 127:
                            tileTypes[cell] = -1;
                            BusAnimation.player = new Move(cell % mapWidth * tileSize + tileSize / 2, World.mapHeight * tileSize);
                            if (currentLevel == -1) {
                                statusOverlay.start((byte) 1);
                            }
                            if (mapIdx - 1 != 25 && mapIdx - 1 != 17) {
                                if (mapIdx - 1 != 13 && mapIdx - 1 != 21) {
                                    tileIds[cell] = 8;
                                } else {
                                    tileIds[cell] = 8;
                                }
                            } else {
                                tileIds[cell] = 113;
                            }
                            if (busStopCount == 0) {
                                addNamedSprite("thoat", cell % mapWidth * tileSize + (tileSize << 1) + tileSize / 2, cell / mapWidth * tileSize + tileSize / 2);
                            }
                            busStopCount++;
                            break;
                        // Ids 128 become type 25, drawn with frames 53, 55, then 54 for the first,
                        // second and later cells.
                        case 128:
                            if (exit25Count == 0) {
                                setTile(cell, (byte) 25, 53);
                            } else if (exit25Count == 1) {
                                setTile(cell, (byte) 25, 55);
                            } else {
                                setTile(cell, (byte) 25, 54);
                            }
                            if (exit25Count == 0) {
                                addNamedSprite("thoat", cell % mapWidth * tileSize + tileSize + tileSize / 2, cell / mapWidth * tileSize + tileSize / 2);
                            }
                            exit25Count++;
                            break;
                        case 129:
                            setTile(cell, (byte) 24, 5);
                            if (entrance24Placed == 0) {
                                addImageSprite(6, cell % mapWidth * tileSize, (cell / mapWidth + 1) * tileSize);
                                addNamedSprite("vao", cell % mapWidth * tileSize + (tileSize << 1), (cell / mapWidth + 1) * tileSize + 1);
                                entrance24Placed = 1;
                            }
                            break;
                        // Fills FarmScreen blocks in map order with column and row.
                        case 130: {
                            setTile(cell, (byte) 39, 7);
                            Move[] blocks = FarmScreen.getInstance().blocks;
                            blocks[blockCount] = new Move(cell % mapWidth, cell / mapWidth, 0);
                            blockCount++;
                            break;
                        }
                        case 131:
                            setTile(cell, (byte) 52, 51);
                            if (entrance52Placed == 0) {
                                addImageSprite(7, cell % mapWidth * tileSize, (cell / mapWidth + 1) * tileSize);
                                addNamedSprite("vao", cell % mapWidth * tileSize + (tileSize << 1), (cell / mapWidth + 1) * tileSize + 1);
                                entrance52Placed = 1;
                            }
                            break;
                        case 132:
                            setTile(cell, (byte) 53, 5);
                            if (entrance53Placed == 0) {
                                addImageSprite(10, cell % mapWidth * tileSize, (cell / mapWidth + 1) * tileSize);
                                addNamedSprite("vao", cell % mapWidth * tileSize + tileSize, (cell / mapWidth + 1) * tileSize + 1);
                                entrance53Placed = 1;
                            }
                            break;
                        case 133:
                            // Type 17 is used in level index 19, or in index 57 when arriving from
                            // index 17; type 9 everywhere else.
                            if (mapIdx - 1 != 19 && (mapIdx - 1 != 57 || currentLevel != 17)) {
                                setTile(cell, (byte) 9, -1);
                            } else {
                                setTile(cell, (byte) 17, -1);
                            }
                            if (exitPlaced == 0) {
                                addNamedSprite("thoat", cell % mapWidth * tileSize + (tileSize << 1), cell / mapWidth * tileSize + tileSize / 2);
                            }
                            exitPlaced = 1;
                            break;
                        case 135:
                        case 149:
                            setTile(cell, tileIds[cell] == 135 ? (byte) 58 : (byte) 63, 96);
                            if (entrance58Placed == 0) {
                                addImageSprite(8, cell % mapWidth * tileSize, (cell / mapWidth + 1) * tileSize);
                                addNamedSprite("vao", cell % mapWidth * tileSize + (tileSize << 1), (cell / mapWidth + 1) * tileSize + 1);
                                entrance58Placed = 1;
                            }
                            break;
                        case 136:
                        case 150:
                            setTile(cell, tileIds[cell] == 136 ? (byte) 59 : (byte) 64, 96);
                            if (entrance59Count == 0) {
                                addImageSprite(9, cell % mapWidth * tileSize, (cell / mapWidth + 1) * tileSize);
                                addNamedSprite("vao", cell % mapWidth * tileSize + tileSize, (cell / mapWidth + 1) * tileSize + 1);
                            }
                            entrance59Count++;
                            break;
                        case 137:
                            setTile(cell, (byte) 28, 6);
                            if (entrance28Placed == 0) {
                                addImageSprite(11, cell % mapWidth * tileSize, (cell / mapWidth + 1) * tileSize);
                                addNamedSprite("vao", cell % mapWidth * tileSize + (tileSize << 1) - 3, (cell / mapWidth + 1) * tileSize + 1);
                                entrance28Placed = 1;
                            }
                            break;
                        case 138:
                            setTile(cell, (byte) 36, 0);
                            if (foodTileCount == 0) {
                                addImageSprite(13, cell % mapWidth * tileSize, (cell / mapWidth + 1) * tileSize);
                            }
                            foodTileCount++;
                            break;
                        case 139:
                            setTile(cell, (byte) 37, 0);
                            break;
                        case 140:
                            if (mapIdx - 1 == 25) {
                                setTile(cell, (byte) 40, 55);
                            } else {
                                setTile(cell, (byte) 40, 0);
                            }
                            if (label40Count == 0) {
                                addLabel("16", cell % mapWidth * tileSize + (tileSize << 1) + tileSize / 2, (cell / mapWidth + 1) * tileSize - 1);
                            }
                            label40Count++;
                            break;
                        case 141:
                            type11Count++;
                            setTileType(cell, (byte) 11);
                            break;
                        // These cells stay type 39 unless their feature is present; the sprite ids
                        // are negative, so addImageSprite loads no image for them.
                        case 143:
                            setTile(cell, (byte) 39, 55);
                            if (PenAnimal.count > 0) {
                                setTile(cell, (byte) 43, 112);
                                addImageSprite(-5, cell % mapWidth * tileSize + tileSize / 2, cell / mapWidth * tileSize + tileSize / 2);
                                PenAnimal.slotA = new Move(cell % mapWidth * tileSize + tileSize / 2, cell / mapWidth * tileSize + tileSize / 2);
                            }
                            break;
                        case 144:
                            setTile(cell, (byte) 39, 5);
                            if (Dog.spawnCount > 0) {
                                setTile(cell, (byte) 45, 5);
                                addImageSprite(-6, cell % mapWidth * tileSize + tileSize / 2, cell / mapWidth * tileSize + tileSize / 2);
                                Dog.homePos = new Move(cell % mapWidth * tileSize + tileSize / 2, cell / mapWidth * tileSize + tileSize / 2);
                            }
                            break;
                        case 145:
                            setTile(cell, (byte) 39, 111);
                            PenAnimal.slotB = new Move(cell % mapWidth * tileSize + tileSize / 2, cell / mapWidth * tileSize + tileSize / 2);
                            break;
                        case 146:
                            setTile(cell, (byte) 39, 5);
                            if (SeatSprite.count > 0) {
                                SeatSprite.cachedPoint = new Move(cell % mapWidth * tileSize + tileSize / 2, cell / mapWidth * tileSize + tileSize / 2);
                            }
                            break;
                        // Frame for type 49: 5 in level index 25, 47 in indices 10 and 19, 0 in
                        // index 13, 4 otherwise.
                        case 147: {
                            int frame = 4;
                            if (mapIdx - 1 == 25) {
                                frame = 5;
                            } else if (mapIdx - 1 != 10 && mapIdx - 1 != 19) {
                                if (mapIdx - 1 == 13) {
                                    frame = 0;
                                }
                            } else {
                                frame = 47;
                            }
                            setTile(cell, (byte) 49, frame);
                            addLabel("18", cell % mapWidth * tileSize + tileSize / 2, cell / mapWidth * tileSize + tileSize / 2 + 6);
                            break;
                        }
                        case 151:
                            setTile(cell, (byte) 12, -1);
                            if (exitPlaced == 0) {
                                addNamedSprite("thoat", cell % mapWidth * tileSize + (tileSize << 1), cell / mapWidth * tileSize + tileSize / 2);
                            }
                            exitPlaced = 1;
                            break;
                        case 152:
                            typeCounts[9]++;
                            setTile(cell, (byte) 13, 6);
                            break;
                        case 153:
                            setTile(cell, (byte) 14, 0);
                            if (typeCounts[10] == 0) {
                                addNamedSprite("vao", cell % mapWidth * tileSize + tileSize / 2, cell / mapWidth * tileSize + (tileSize << 1) - tileSize / 2);
                            }
                            typeCounts[10]++;
                            break;
                        case 154:
                            setTile(cell, (byte) 15, 0);
                            if (typeCounts[11] == 0) {
                                addNamedSprite("vao", cell % mapWidth * tileSize + tileSize / 2, cell / mapWidth * tileSize + (tileSize << 1) - tileSize / 2);
                            }
                            typeCounts[11]++;
                            break;
                        case 155:
                            typeCounts[12]++;
                            setTile(cell, (byte) 16, 43);
                            break;
                        // Labels repeat on every third (id 160) or fourth (ids 161 and 162) cell
                        // of a run.
                        case 160:
                            setTile(cell, (byte) 48, 96);
                            if (label19Count % 3 == 0) {
                                addLabel("19", cell % mapWidth * tileSize + tileSize + 10, cell / mapWidth * tileSize + tileSize / 2 + 10);
                            }
                            label19Count++;
                            break;
                        case 161:
                            setTile(cell, (byte) 48, 96);
                            if (label20Count % 4 == 0) {
                                addLabel("20", cell % mapWidth * tileSize + (tileSize << 1) - 2, cell / mapWidth * tileSize + tileSize / 2 + 10);
                            }
                            label20Count++;
                            break;
                        case 162:
                            setTile(cell, (byte) 48, 96);
                            if (label21Count % 4 == 0) {
                                addLabel("21", cell % mapWidth * tileSize + (tileSize << 1), cell / mapWidth * tileSize + tileSize / 2 + 10);
                            }
                            label21Count++;
                            break;
                        case 163:
                            setTile(cell, (byte) 68, 96);
                            if (entrance68Count == 0) {
                                addNamedSprite("vao", cell % mapWidth * tileSize + tileSize, cell / mapWidth * tileSize + tileSize);
                            }
                            entrance68Count++;
                            break;
                        case 164:
                            setTile(cell, (byte) 69, 96);
                            if (entrance69Count == 0) {
                                addNamedSprite("vao", cell % mapWidth * tileSize + tileSize, cell / mapWidth * tileSize + tileSize);
                            }
                            entrance69Count++;
                            break;
                        case 165:
                            setTile(cell, (byte) 70, 96);
                            if (homeEntrancePlaced == 0) {
                                addNamedSprite("vao", cell % mapWidth * tileSize + tileSize, cell / mapWidth * tileSize + tileSize);
                            }
                            homeEntrancePlaced = 1;
                            break;
                        case 166:
                            setTile(cell, (byte) 19, 96);
                            if (entrance10Placed == 0) {
                                entrance10Placed = 1;
                                addLabel("19", cell % mapWidth * tileSize + tileSize, (cell / mapWidth + 1) * tileSize);
                                addNamedSprite("vao", cell % mapWidth * tileSize + tileSize, (cell / mapWidth + 1) * tileSize + 1);
                            }
                            break;
                        case 167:
                            setTile(cell, (byte) 18, 96);
                            if (homeEntrancePlaced == 0) {
                                homeEntrancePlaced = 1;
                                addNamedSprite("vao", cell % mapWidth * tileSize + tileSize, (cell / mapWidth + 1) * tileSize + 5);
                                addLabel("20", cell % mapWidth * tileSize + tileSize + 5, (cell / mapWidth + 1) * tileSize);
                            }
                            break;
                        case 168:
                            setTile(cell, (byte) 17, 77);
                            if (homeEntrancePlaced == 0) {
                                homeEntrancePlaced = 1;
                                addNamedSprite("vao", cell % mapWidth * tileSize + (tileSize << 1) + tileSize / 2, (cell / mapWidth + 1) * tileSize + 1);
                            }
                            break;
                        case 169:
                            setTile(cell, (byte) 56, 46);
                            break;
                        case 170:
                            FarmScreen.gridEdge = new Move(cell % mapWidth * tileSize, cell / mapWidth * tileSize);
                            setTile(cell, (byte) 39, 39);
                            break;
                        case 171:
                            FarmScreen.gridOrigin = new Move(cell % mapWidth * tileSize + 24, cell / mapWidth * tileSize + 24);
                            setTile(cell, (byte) 48, 13);
                            break;
                        default:
                            break;
                    }
                }
                // Entrance markers for types 0 to 8, 11, 13 and 16 are added while the count for
                // the kind is exactly 1, which is only at the first cell of that kind; skipped
                // when the current scene is Session.instance.
                if (Session.instance != GameScreen.currentScene) {
                    if (isTileOfType(cell % mapWidth, cell / mapWidth, (short) 0)
                            && typeCounts[0] == 1
                            || isTileOfType(cell % mapWidth, cell / mapWidth, (short) 1)
                            && typeCounts[1] == 1
                            || isTileOfType(cell % mapWidth, cell / mapWidth, (short) 2)
                            && typeCounts[2] == 1
                            || isTileOfType(cell % mapWidth, cell / mapWidth, (short) 3)
                            && typeCounts[3] == 1
                            || isTileOfType(cell % mapWidth, cell / mapWidth, (short) 4)
                            && typeCounts[4] == 1
                            || isTileOfType(cell % mapWidth, cell / mapWidth, (short) 5)
                            && typeCounts[5] == 1
                            || isTileOfType(cell % mapWidth, cell / mapWidth, (short) 6)
                            && typeCounts[6] == 1
                            || isTileOfType(cell % mapWidth, cell / mapWidth, (short) 7)
                            && typeCounts[7] == 1
                            || isTileOfType(cell % mapWidth, cell / mapWidth, (short) 8)
                            && typeCounts[8] == 1
                            || isTileOfType(cell % mapWidth, cell / mapWidth, (short) 11)
                            && type11Count == 1
                            || isTileOfType(cell % mapWidth, cell / mapWidth, (short) 11)
                            && type11Count == 1
                            || isTileOfType(cell % mapWidth, cell / mapWidth, (short) 13)
                            && typeCounts[9] == 1
                            || isTileOfType(cell % mapWidth, cell / mapWidth, (short) 16)
                            && typeCounts[12] == 1) {
                        // On the top or bottom row the marker is one tile right (two for type 0 on
                        // the top row); elsewhere it is centred and half a tile lower.
                        if (cell / mapWidth == World.mapHeight - 1
                                || cell / mapWidth == 0) {
                            addNamedSprite("vao", cell % mapWidth * tileSize + tileSize + (cell / mapWidth == 0 && isTileOfType(cell % mapWidth, cell / mapWidth, (short) 0) ? tileSize : 0),
                                    cell / mapWidth * tileSize + tileSize / 2);
                        } else {
                            addNamedSprite("vao", cell % mapWidth * tileSize + tileSize / 2,
                                    cell / mapWidth * tileSize + tileSize / 2 + tileSize / 2);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Items placed in this room mark every in-bounds footprint cell as type 48 and are added
        // as sprites at their tile's pixel position.
        for (int i = 0; i < ItemTable.placedItems.size(); i++) {
            PlacedItem blueprint;
            if ((blueprint =
                    (PlacedItem) ItemTable.placedItems
                    .elementAt(i)).kind == mapIdx) {
                ItemDef def = ItemTable.getDef(blueprint.spriteId);
                for (int j = 0; j < def.footprint.size(); j++) {
                    Move offset =
                            (Move) def.footprint.elementAt(j);
                    if (blueprint.mapY +
                            offset.y < World.mapHeight
                            && blueprint.mapY +
                            offset.y >= 0
                            && blueprint.mapX +
                            offset.x < World.mapWidth
                            && blueprint.mapX +
                            offset.x >= 0) {
                        tileTypes[
                                (blueprint.mapY +
                                offset.y)
                                * World.mapWidth
                                + (blueprint.mapX +
                                offset.x)] =
                                48;
                    }
                }
                World.sprites.addElement(new PlacedItem(blueprint.kind, blueprint.mapX * World.tileSize, blueprint.mapY * World.tileSize,
                        blueprint.depth,
                        blueprint.spriteId));
            }
        }
        // Mission targets in this level become type 42 so onTileTapped can open their dialog, and
        // get a name sprite when connected.
        if (ItemTable.missions != null) {
            for (int i = 0; i < ItemTable.missions.size(); i++) {
                Mission mission =
                        (Mission) ItemTable.missions.elementAt(i);
                for (int j = 0; j < mission.targets.size(); j++) {
                    Move target;
                    if ((target = (Move) mission.targets.elementAt(j))
                            .z == mapIdx) {
                        if (target.y * World.mapWidth + target.x >= 0
                                && target.y * World.mapWidth + target.x < tileTypes.length) {
                            tileTypes[target.y * World.mapWidth + target.x] = 42;
                        }
                        addNamedSprite(mission.label, target.x * World.tileSize + World.tileSize / 2,
                                target.y * World.tileSize + World.tileSize / 2);
                    }
                }
            }
        }
        // Sprites were appended in map order; sorting keeps the invariant paintObjects relies on.
        sortByY(sprites);
        // When the previous level index is 24 and the farm is not the player's, the spawn search
        // uses type 53 instead.
        if (World.currentLevel == 24
                && FarmScreen.farmId != GameMidlet.player.layer) {
            World.currentLevel = 53;
        }
        // Finds a cell whose type equals the previous level index and places the player one tile
        // right and below its corner, kept at least 1.5 tiles from the map edges. break leaves
        // only the column loop, so the lowest matching row wins.
        for (int row = 0; row < World.mapHeight; row++) {
            for (int col = 0; col < World.mapWidth; col++) {
                if (isTileOfType(col, row, (short) World.currentLevel)) {
                    // Example with tileSize 24 and mapWidth 20: column 19 gives (20 - 2) * 24 + 12
                    // = 444; column 1 gives 36.
                    if (col < 2) {
                        GameMidlet.player.mapX = 2 * World.tileSize - World.tileSize / 2;
                    } else if (col + 2 > World.mapWidth) {
                        GameMidlet.player.mapX = (World.mapWidth - 2) * World.tileSize + World.tileSize / 2;
                    } else {
                        GameMidlet.player.mapX = col * World.tileSize + World.tileSize;
                    }
                    if (row < 2) {
                        GameMidlet.player.mapY = 2 * World.tileSize - World.tileSize / 2;
                    } else if (row + 2 > World.mapHeight) {
                        GameMidlet.player.mapY = (World.mapHeight - 2) * World.tileSize + World.tileSize / 2;
                    } else {
                        GameMidlet.player.mapY = row * World.tileSize + World.tileSize;
                    }
                    break;
                }
            }
        }
        Camera.updateBounds(mapIdx);
        // Search arrays are sized to the new map so the index arithmetic in updateInput stays in
        // range.
        if (GameScreen.touchEnabled) {
            short w = World.mapWidth;
            short h = World.mapHeight;
            this.visited = new boolean[w][h];
            this.queueCells = new short[w * h];
            this.parentCells = new short[w * h];
            this.pathCells = new short[w * h];
        }
    }

    /**
     * Adds a board sprite at x, y; ids above 0 load their image from the open archive into
     * tileImages and pass its width, others pass width 0.
     */
    public static void addImageSprite(int spriteId, int x, int y) {
        int width = 0;
        if (spriteId > 0) {
            tileImages[spriteId] = ResourceArchive.getImage(String.valueOf(spriteId));
            width = tileImages[spriteId].getWidth();
        }
        BoardItem item = new BoardItem(spriteId, x, y, width);
        sprites.addElement(item);
    }

    /**
     * Adds an image sprite whose image key is the given text, taken from the open archive.
     */
    private static void addLabel(String text, int x, int y) {
        Image label = ResourceArchive.getImage(text);
        ImageSprite sprite = new ImageSprite(x, y, label);
        sprites.addElement(sprite);
    }

    /**
     * Sets both the behaviour code and the drawn frame of one cell.
     */
    private static void setTile(int index, byte type, int frame) {
        tileTypes[index] = type;
        tileIds[index] = (short) frame;
    }

    /**
     * Top row cells use frame 43, all others frame 6.
     */
    private static void setTileType(int index, byte type) {
        tileTypes[index] = type;
        if (index / mapWidth == 0) {
            tileIds[index] = 43;
            return;
        }
        tileIds[index] = 6;
    }

    /**
     * Type 51 is one of the two types isBlockedAt reports.
     */
    public static void markTile(int x, int y) {
        tileTypes[y * mapWidth + x] = 51;
    }

    /**
     * Does no bounds check; callers pass valid columns and rows.
     */
    private static boolean isTileOfType(int x, int y, short type) {
        return tileTypes[y * mapWidth + x] == type;
    }

    /**
     * Name sprites are added only while connected, so offline maps show no entrance or mission
     * labels.
     */
    private static void addNamedSprite(String text, int x, int y) {
        if (ConnectionManager.getInstance().connected) {
            sprites.addElement(new MapLabel(text, x, y));
        }
    }

    /**
     * Creates four birds spread across the current view in 20-unit steps, 110 to 130 units above
     * row 0; none at night.
     */
    private void initBirds() {
        this.birds = null;
        if (dayPhase == 1) {
            return;
        }
        this.birds = new Move[4];
        for (int i = 0; i < this.birds.length; i++) {
            int locX = Camera.scrollX + MathUtil.randomInt(GameScreen.screenWidth / 20 + 5) * 20;
            int locY = -110 - MathUtil.randomInt(3) * 10;
            this.birds[i] = new Move(locX, locY);
        }
    }

    /**
     * Sorts in place by ascending mapY and returns the same vector; entity1 holds the smallest
     * value found so far for slot i, so after each outer pass slot i has the minimum of the rest.
     * Equal values may change order.
     */
    public static Vector sortByY(Vector vector) {
        try {
            int size = vector.size();
            for (int i = 0; i < size - 1; i++) {
                Entity entity1 = (Entity) vector.elementAt(i);
                for (int j = i + 1; j < size; j++) {
                    Entity entity2 = (Entity) vector.elementAt(j);
                    if (entity1.mapY > entity2.mapY) {
                        vector.setElementAt(entity1, j);
                        vector.setElementAt(entity2, i);
                        entity1 = entity2;
                    }
                }
            }
            return vector;
        } catch (Exception e) {
            System.out.println("ERROR ORDERVECTOR");
        }
        return vector;
    }

    /**
     * Empties all entity lists and drops the lazily created effect and emitter lists, which are
     * recreated on demand.
     */
    public static void clearObjects() {
        GameScreen.effects.removeAllElements();
        sprites.removeAllElements();
        actors.removeAllElements();
        overlays.removeAllElements();
        particleList = null;
        topEffects = null;
        spawners = null;
        System.gc();
    }

    /**
     * True only for tile types 39 and 51.
     */
    public static boolean isBlockedAt(int mapX, int mapY) {
        int tile;
        if ((tile = tileAt(mapX, mapY)) == 39
                || tile == 51) {
            return true;
        }
        return false;
    }

    /**
     * Returns the tileTypes code under a map point, or -2 when x is negative, beyond the map
     * width, or the cell index falls outside the array.
     */
    public static int tileAt(int x, int y) {
        if (x >= 0 && x <= mapWidth * tileSize && y / tileSize * mapWidth + x / tileSize >= 0 && y / tileSize * mapWidth + x / tileSize < tileTypes.length) {
            return tileTypes[y / tileSize * mapWidth + x / tileSize];
        }
        return -2;
    }

    /**
     * Returns the row-major cell index under a map point, or -1 when it is out of range.
     */
    public static int tileIndexAt(int mapX, int mapY) {
        if (mapX >= 0 && mapX <= mapWidth * tileSize && mapY / tileSize * mapWidth + mapX / tileSize < tileTypes.length) {
            return mapY / tileSize * mapWidth + mapX / tileSize;
        }
        return -1;
    }

    /**
     * Returns the first type 0 actor with the given id, or null.
     */
    public static Unit findUnit(int npcId) {
        for (int i = 0; i < actors.size(); i++) {
            Entity entity;
            if ((entity = (Entity) actors.elementAt(i)).type == 0 && ((Actor) entity).layer == npcId) {
                return (Unit) entity;
            }
        }
        return null;
    }

    /**
     * Returns the type 4 follower whose owner has the given id, or null.
     */
    public static FarmAnimal findMonsterById(int monsterId) {
        for (int i = 0; i < actors.size(); i++) {
            Entity entity;
            if ((entity = (Entity) actors.elementAt(i)).type == 4 && ((FarmAnimal) entity).owner.layer == monsterId) {
                return (FarmAnimal) entity;
            }
        }
        return null;
    }

    /**
     * Marks every running effect finished, starts a new one unless the id is -1, and records the
     * id so loadLevel and spawnRain can use it.
     */
    public static void setMusic(byte musicId) {
        for (int i = 0; i < GameScreen.effects.size(); i++) {
            ((BaseEffect) GameScreen.effects.elementAt(i)).looping = true;
        }
        if (musicId != -1) {
            ParticleEffect particle = new ParticleEffect(musicId, true);
            GameScreen.effects.addElement(particle);
        }
        pendingSound = musicId;
    }

    /**
     * Adds a follower for the unit only when its lastItem is not -1.
     */
    public static void addCreature(Unit creature) {
        if (creature.lastItem != -1) {
            FarmAnimal follower = new FarmAnimal(creature);
            actors.addElement(follower);
        }
    }

    /**
     * Adds the unit to the actor list, then calls detach on it.
     */
    public static void addActor(Unit actor) {
        actors.addElement(actor);
        actor.detach();
    }

    /**
     * Removes the unit and the follower it owns, if any.
     */
    public static void removeActor(Unit actor) {
        actors.removeElement(actor);
        FarmAnimal follower;
        if ((follower = findMonsterById(actor.layer)) != null) {
            actors.removeElement(follower);
        }
    }

    /**
     * Clears targetActor first so the cursor never points at a removed entity.
     */
    public static void removeFromActors(Entity actor) {
        if (targetActor == actor) {
            targetActor = null;
        }
        actors.removeElement(actor);
    }

    /**
     * Nulls and zeroes every static; afterwards the lists and arrays are null until cinitclone
     * runs again.
     */
    public static void clears() {
        currentLevel = 0;
        denImage = null;
        mapBackground = null;
        tileImages = null;
        tileSheet = null;
        tileIds = null;
        mapWidth = 0;
        mapHeight = 0;
        tileTypes = null;
        levelFlags = null;
        tileSize = 0;
        dayPhase = 0;
        pendingSound = 0;
        sprites = null;
        actors = null;
        overlays = null;
        weatherState = 0;
        rainDrops = null;
        palette = null;
        targetActor = null;
        levelTitle = null;
        spotImage = null;
        focusImage = null;
        dayColors = null;
        loadedDayPhase = 0;
        loadedLevel = 0;
        particleList = null;
        topEffects = null;
        spawners = null;
        statusOverlay = null;
        pathLength = 0;
        chaseRange = 0;
        cursorFrame = 0;
    }

    static {
        // Registers the class with Static before cinitclone sets the defaults.
        Static.regClass(56);
        cinitclone();
    }
}

/*
 * Runs the inside of a house: enterHouse turns a server tile grid into World state, marking each
 * cell as floor or wall by comparing its tile id with wallThreshold, finding door cells on the
 * bottom row, and placing furniture sprites whose footprints rewrite World.tileTypes. Outside edit
 * mode, input goes to the world and the player. In edit mode handleInput moves a tile cursor by
 * keys or taps, and the player sprite and any moving item follow it, while paintOverlay and
 * paintGrid draw the candidate cells, a drag preview and a bobbing hand. The tile sheet image and
 * wallThreshold come either from the "avatarTileMap" record or from the server through
 * onRemoteUpdate and onTileMapReceived. Static package methods give the action classes read and
 * write access to the private edit state.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.GameScreen;

/**
 * Used as a single shared scene: getInstance builds it on first use and clears drops it, so most
 * state lives on one object between house visits.
 */
public final class HouseEditor extends BaseScene implements ChatTarget {
   public static HouseEditor instance;
   private int tileX;
   private int tileY;
   /**
    * -1 means nothing is chosen. Tile painting uses it as an index into slots and tile ids, while
    * furniture dragging uses it as an index into ItemTable.items, and paintGrid and paintOverlay
    * read it in both ways.
    */
   private int selectedIndex = -1;
   private MenuItem placeCommand;
   private MenuItem doneCommand;
   MenuItem menuCommand;
   /**
    * Splits tile ids: ids below it are floor and ids at or above it are wall. It is zero until
    * loadTileMap or onTileMapReceived sets it, and clears resets it.
    */
   private static short wallThreshold;
   private boolean dragging = false;
   /**
    * The same PlacedItem objects are also added to World.sprites, so removal has to update both
    * vectors.
    */
   private Vector placedItems;
   /**
    * Stays -1 until enterHouse or showHomeMenu sets it. It offsets the level id (68 + roomId) and
    * the camera bounds id (70 + roomId), and it is compared with neighbour directions.
    */
   private byte roomId;
   /**
    * -1 turns off the slot label in paintOverlay. In paintGrid, 0 marks wall cells that hold an
    * offered slot, and 1 marks floor cells.
    */
   private int mode;
   /**
    * Index into placedItems of the item that follows the cursor, or -1. isPlacementBlocked skips
    * this index so a moving item does not clash with itself.
    */
   private int movingIndex;
   private int ownerId;
   private boolean editing;
   /**
    * Stays null until setFurnitureSlots runs. requestFurnitureList sends its request only while it
    * is null.
    */
   private FurnitureSlot[] slots;
   private Move cursorTile;
   private Move entrance;
   private TileMap tileMap;
   private Image handImage;
   /**
    * The last cell written by confirmPlacement, with -1 meaning none yet.
    */
   private int cursorX;
   private int cursorY;
   /**
    * Entry 0 colours the candidate cells and entry 1 colours the cursor outline in drawCursorRect.
    */
   private int[] colors;
   /**
    * Copy of World.tileIds taken when tile painting starts. onServerPrompt restores it when the
    * result is 2, and always drops it afterwards.
    */
   short[] savedTiles;
   /**
    * Runs from 0 to 5 and gives the vertical bob of the hand cursor, in unscaled pixels.
    */
   private int animFrame;

   static {
      Static.regClass(39);
      cinitclone();
   }

   /**
    * Resets the static threshold to zero. The class initialiser calls it, and clears repeats the
    * same reset.
    */
   public static void cinitclone() {
      wallThreshold = 0;
   }

   /**
    * Built lazily, so the first call also runs the constructor, which opens the effect archive.
    */
   public static HouseEditor getInstance() {
      if(instance == null) {
         instance = new HouseEditor();
      }

      return instance;
   }

   /**
    * Sets the -1 sentinels that the other methods test. The hand image has to be fetched between
    * ResourceArchive.load and close.
    */
   public HouseEditor() {
      this.cursorX = this.cursorY = -1;
      this.colors = new int[]{1688583, 14744065};
      this.mode = -1;
      this.movingIndex = -1;
      this.roomId = -1;
      this.editing = false;
      this.animFrame = 0;
      this.placeCommand = new MenuItem("Đặt", new PlaceCommandAction(this));
      this.doneCommand = new MenuItem("Xong", new DoneAction(this));
      this.menuCommand = new MenuItem("Menu", new MenuAction(this));
      // Same default soft-key pair that resetEditState restores when editing ends.
      this.cmdLeft = this.menuCommand;
      this.cmdMid = CityScreen.getInstance().chooseButton;
      ResourceArchive.load("/effect.av");
      this.handImage = ResourceArchive.getImage("hand");
      ResourceArchive.close();
   }

   /**
    * Puts the player back into World.actors at the entrance pixel. The camera works in screen
    * pixels, so the coordinates are multiplied by scale.
    */
   private void teleportToEntrance() {
      World.addActor(GameMidlet.player);
      GameMidlet.player.mapX = this.entrance.x;
      GameMidlet.player.mapY = this.entrance.y;
      GameMidlet.player.state = 0;
      Camera.focusOn(this.entrance.x * scale, this.entrance.y * scale);
   }

   protected final void showOwnerMenu() {
      Vector menu = new Vector();
      // Only the house owner, whose layer equals ownerId, gets edit, kick and password entries.
      // Every visitor still gets the leave entry.
      if(this.ownerId == GameMidlet.player.layer) {
         menu.addElement(new MenuItem("Chỉnh sửa nhà", new EditHouseAction(this)));
         int playerCount = 0;

         for(int i = 0; i < World.actors.size(); ++i) {
            if(((Entity)World.actors.elementAt(i)).type == 0) {
               ++playerCount;
            }
         }

         // Actors of type 0 are counted, and the owner is one of them, so a count above 1 means at
         // least one other player is present. For example, the owner plus one visitor gives 2, and
         // the kick entry appears.
         if(playerCount > 1) {
            menu.addElement(new MenuItem("Đuổi", new DismissAction(this)));
         }

         menu.addElement(new MenuItem("Đặt mật khẩu", new PasswordAction()));
      }

      menu.addElement(new MenuItem("Thoát", new LeaveHouseAction()));
      GameScreen.menuScene.showList(menu, 0);
   }

   protected final void showShopMenu() {
      Vector menu;
      (menu = new Vector()).addElement(new MenuItem("Mua đồ", new BuyFurnitureAction(this)));
      menu.addElement(new MenuItem("lát gạch, sơn tường", new ShowPanelAction(this)));
      // The move/sell entry is offered only when at least one item has been placed.
      if(this.placedItems.size() > 0) {
         menu.addElement(new MenuItem("Chuyển, bán đồ", new TransferSellAction(this)));
      }

      GameScreen.menuScene.showList(menu, 2);
   }

   private void centerOnPlayer() {
      HouseHandler.register();
      // Converts pixels to cells with integer division by 24. For example, mapX 60 gives tileX 2.
      this.tileX = GameMidlet.player.mapX / 24;
      this.tileY = GameMidlet.player.mapY / 24;
      Camera.focusOn(GameMidlet.player.mapX * scale, GameMidlet.player.mapY * scale);
   }

   protected final void showItemActions() {
      int foundIndex = -1;

      // Takes the first placed item whose cell equals the cursor cell. When several items share a
      // cell, the one earliest in placedItems wins.
      for(int i = 0; i < this.placedItems.size(); ++i) {
         Entity entity;
         if((entity = (PlacedItem)this.placedItems.elementAt(i)).mapX / 24 == this.tileX && entity.mapY / 24 == this.tileY) {
            foundIndex = i;
            break;
         }
      }

      if(foundIndex == -1) {
         GameScreen.showMessage("Không có vật phẩm ở đây");
      } else {
         PlacedItem item = (PlacedItem)this.placedItems.elementAt(foundIndex);
         Vector menu;
         (menu = new Vector()).addElement(new MenuItem("Di chuyển", new MoveItemAction(this, foundIndex, item)));
         menu.addElement(new MenuItem("Xoay", new RotateItemAction(this, item)));
         menu.addElement(new MenuItem("Bán", new SellPromptAction(item)));
         GameScreen.menuScene.showList(menu, 2);
         // Centres the menu over the cell centre (tileX*24 + 12) and lifts it by its own height
         // plus 12 so it sits above the cell.
         GameScreen.menuScene.setPosition(this.tileX * 24 - Camera.scrollX - GameScreen.menuScene.itemWidth / 2 + 12, this.tileY * 24 - Camera.scrollY - GameScreen.menuScene.itemHeight - 12);
      }
   }

   protected static void showVisitList() {
      Vector menu = new Vector();

      for(int i = 0; i < World.actors.size(); ++i) {
         Actor actor;
         // Lists only player actors (type 0) other than the local player, each with a kick action.
         if((actor = (Actor)World.actors.elementAt(i)).type == 0 && actor.layer != GameMidlet.player.layer) {
            menu.addElement(new MenuItem(actor.label, new KickVisitorAction(actor)));
         }
      }

      GameScreen.menuScene.showList(menu, 0);
   }

   public static void refreshMap() {
      CityScreen.getInstance().exitButton.action.perform();
   }

   protected final void requestFurnitureList() {
      // The request is sent only while slots is null, so calling again before setFurnitureSlots
      // runs sends it again.
      if(this.slots == null) {
         HouseHandler.register();
         PacketWriter writer;
         (writer = PacketSender2.getInstance()).open((byte)-43);
         writer.close();
         GameScreen.showPvipSite();
      }
   }

   /**
    * Opens the tile-painting chooser: it recentres on the player, snapshots the tiles, sets the
    * place/done/choose soft keys and shows one entry per offered slot.
    */
   private void showFurnitureChoices() {
      this.centerOnPlayer();
      System.out.println("temp: " + this.savedTiles);
      // The snapshot is taken only when none exists, so reopening the chooser in the same session
      // keeps the tiles from before painting began.
      if(this.savedTiles == null) {
         this.savedTiles = new short[World.tileIds.length];

         for(int i = 0; i < World.tileIds.length; ++i) {
            this.savedTiles[i] = World.tileIds[i];
         }
      }

      this.dragging = false;
      this.cmdMid = this.placeCommand;
      this.cmdRight = this.doneCommand;
      this.cmdLeft = new MenuItem("Chọn", new ChooseCommandAction(this));
      Vector entries = new Vector();

      for(int i = 0; i < this.slots.length; ++i) {
         // A slot whose itemId and variant are both -1 is not offered. confirmPlacement and
         // paintGrid apply the same test.
         if(this.slots[i].itemId != -1 || this.slots[i].variant != -1) {
            entries.addElement(new ItemMenuEntry(this.slots[i].label + "(" + GameScreen.formatMoney(this.slots[i].itemId, this.slots[i].variant, true) + ")", new SelectorAction(this, i), i));
         }
      }

      if(entries.size() > 0) {
         GameScreen.menuScene.showHorizontal(entries, GameScreen.centerX, GameScreen.screenHeight - 27 * scale - 10, 27 * scale, 27 * scale);
      }

   }

   private void resetEditState() {
      this.movingIndex = -1;
      this.selectedIndex = -1;
      this.editing = false;
      this.dragging = false;
      this.cmdMid = CityScreen.getInstance().chooseButton;
      this.cmdLeft = this.menuCommand;
      this.cmdRight = null;
      // If the player's unit is no longer in the world, for example after being taken out for
      // editing, the player is put back at the entrance.
      if(World.findUnit(GameMidlet.player.layer) == null) {
         this.teleportToEntrance();
      }

   }

   // Returns true (and shows a message) when the item can't be placed at the cursor.
   private boolean isPlacementBlocked(ItemDef item) {
      // Non-wall items (type other than 2) need the cursor cell and every footprint cell to be of
      // type 39, which is the type enterHouse gives to floor cells. For example, a footprint
      // offset (1,0) at cursor (3,4) with mapWidth 10 checks index 44. For these items the
      // duplicate check below is never reached.
      if(item.type != 2) {
         if(World.tileTypes[this.tileY * World.mapWidth + this.tileX] != 39) {
            GameScreen.showMessage("Bạn không được đặt ở đây.");
            return true;
         }

         for(int i = 0; i < item.footprint.size(); ++i) {
            Move offset = (Move)item.footprint.elementAt(i);
            if(World.tileTypes[(this.tileY + offset.y) * World.mapWidth + (this.tileX + offset.x)] != 39) {
               GameScreen.showMessage("Bạn không được đặt ở đây.");
               return true;
            }
         }

         return false;
      }

      // Wall items (type 2) are rejected if another item with the same sprite already sits on the
      // cursor cell, and otherwise they must be on a floor cell directly below a wall cell.
      String error = "";

      for(int i = 0; i < this.placedItems.size(); ++i) {
         PlacedItem placed = (PlacedItem)this.placedItems.elementAt(i);
         if(i != this.movingIndex && placed.spriteId == item.id && this.tileX == placed.mapX / 24 && this.tileY == placed.mapY / 24) {
            error = "Đã có vật phẩm";
            break;
         }
      }

      if(!error.equals("")) {
         GameScreen.showMessage(error);
         return true;
      }

      if(item.type == 2) {
         // In the top row this index is negative, so placement is refused there. For example,
         // tileY 0, tileX 3 and mapWidth 10 give -7.
         int aboveIndex = (this.tileY - 1) * World.mapWidth + this.tileX;
         if(aboveIndex < 0 || World.tileIds[aboveIndex] < wallThreshold || World.tileIds[this.tileY * World.mapWidth + this.tileX] >= wallThreshold) {
            GameScreen.showMessage("Phải đặt sát tường.");
            return true;
         }
      }

      return false;
   }

   /**
    * The item is raised before its footprint is applied, and the sprites are re-sorted by y
    * afterwards so the draw order matches the new position.
    */
   public final void addPlacedItem(PlacedItem item) {
      if(needsRaise(item)) {
         ++item.mapY;
      }

      this.placedItems.addElement(item);
      World.sprites.addElement(item);
      applyFootprint(item);
      World.sortByY(World.sprites);
   }

   /**
    * Paints the selected tile id onto the cursor cell. The change goes straight into World.tileIds
    * and can be undone only through savedTiles.
    */
   protected final void confirmPlacement() {
      if(this.selectedIndex == -1) {
         return;
      }

      int cell = this.tileY * World.mapWidth + this.tileX;
      // The cell must currently hold an index into slots whose slot is offered, which means not
      // both itemId and variant are -1.
      if(World.tileIds[cell] < 0 || World.tileIds[cell] >= this.slots.length || this.slots[World.tileIds[cell]].variant == -1 && this.slots[World.tileIds[cell]].itemId == -1) {
         GameScreen.showMessage("Bạn không được đặt ở đây.");
      } else if(this.selectedIndex < wallThreshold && World.tileIds[cell] >= wallThreshold || this.selectedIndex >= wallThreshold && World.tileIds[cell] < wallThreshold) {
         GameScreen.showMessage("Bạn không được đặt ở đây.");
      } else {
         this.cursorX = this.tileX;
         this.cursorY = this.tileY;
         World.tileIds[this.tileY * World.mapWidth + this.tileX] = (short)this.selectedIndex;
      }
   }

   /**
    * Outside edit mode the world and player handle input. In edit mode at most one direction key
    * is used per call, in the order 2, 4, 6, 8.
    */
   public final void handleInput() {
      super.handleInput();
      if(!this.editing) {
         GameScreen.world.updateInput();
         GameMidlet.player.handleInput();
      } else {
         boolean moved = false;
         if(GameScreen.consumeKey(2)) {
            // A step into a blocked cell leaves the cursor where it is, but it still counts as a
            // move, so the player and moving item are re-snapped.
            if(!isBlockedTile(this.tileX, this.tileY - 1)) {
               --this.tileY;
            }

            if(this.tileY < 0) {
               this.tileY = 0;
            }

            moved = true;
         } else if(GameScreen.consumeKey(4)) {
            if(!isBlockedTile(this.tileX - 1, this.tileY)) {
               --this.tileX;
            }

            if(this.tileX < 0) {
               this.tileX = 0;
            }

            moved = true;
            // Left and right also set the player's initState, to Actor.DEFAULT_STATE and to 0
            // respectively.
            GameMidlet.player.initState = Actor.DEFAULT_STATE;
         } else if(GameScreen.consumeKey(6)) {
            if(!isBlockedTile(this.tileX + 1, this.tileY)) {
               ++this.tileX;
            }

            if(this.tileX >= World.mapWidth) {
               this.tileX = World.mapWidth - 1;
            }

            moved = true;
            GameMidlet.player.initState = 0;
         } else if(GameScreen.consumeKey(8)) {
            if(!isBlockedTile(this.tileX, this.tileY + 1)) {
               ++this.tileY;
            }

            if(this.tileY >= World.mapHeight) {
               this.tileY = World.mapHeight - 1;
            }

            moved = true;
         }

         if(GameScreen.pointerReleased) {
            // Converts a touch to a cell using the scroll offset and the scaled tile size. For
            // example, scrollX 100, pointerX 50, tileSize 24 and scale 2 give (150)/48 = 3. Unlike
            // the keys, a tap sets the cursor without the blocked-cell test or clamping.
            int touchX = (Camera.scrollX + GameScreen.pointerX) / (World.tileSize * scale);
            int touchY = (Camera.scrollY + GameScreen.pointerY) / (World.tileSize * scale);
            // Tapping the tile under the cursor again triggers the middle command.
            if(touchX == this.tileX && touchY == this.tileY && this.cmdMid != null) {
               this.cmdMid.action.perform();
            }

            this.tileX = touchX;
            this.tileY = touchY;
            moved = true;
            // The flag is cleared here so the same release is not handled again on the next call.
            GameScreen.pointerReleased = false;
         }

         if(moved) {
            // The player sprite is centred on the cursor cell (+12), while a moving item is
            // snapped to the cell's top-left corner. The re-sort keeps the y draw order correct.
            GameMidlet.player.mapX = this.tileX * 24 + 12;
            GameMidlet.player.mapY = this.tileY * 24 + 12;
            if(this.movingIndex != -1 && this.placedItems.size() > 0) {
               Entity moving;
               (moving = (PlacedItem)this.placedItems.elementAt(this.movingIndex)).mapX = this.tileX * 24;
               moving.mapY = this.tileY * 24;
               World.sortByY(World.sprites);
            }
         }

      }
   }

   private static boolean isBlockedTile(int x, int y) {
      // A cell is blocked when it is off the map, holds id -1, or holds the sheet's second-to-last
      // frame (count - 2).
      return x < 0 || y < 0 || x >= World.mapWidth || y >= World.mapHeight || World.tileIds[y * World.mapWidth + x] == World.tileSheet.count - 2 || World.tileIds[y * World.mapWidth + x] == -1;
   }

   public final void update() {
      CityScreen.getInstance().update();
      // While idle, the right soft key is restored from World.levelTitle, but only when CityScreen
      // currently has a right command.
      if(!this.editing && !this.dragging && this.cmdRight == null && CityScreen.getInstance().cmdRight != null) {
         this.cmdRight = World.levelTitle;
      }

   }

   public final void paint(Graphics graphics) {
      // Draws the house layers first and then BaseScene's painting over them.
      this.paintOverlay(graphics);
      super.paint(graphics);
   }

   public final void paintOverlay(Graphics graphics) {
      GameScreen.world.paintWorld(graphics);
      // The order matters: the grid is drawn over the floor but under the objects, and it is
      // hidden while a menu is open.
      if(this.editing && !GameScreen.menuScene.active) {
         this.paintGrid(graphics);
      }

      GameScreen.world.paintObjects(graphics);
      if(this.editing) {
         if(this.dragging && this.selectedIndex != -1) {
            ItemDef item = (ItemDef)ItemTable.items.elementAt(this.selectedIndex);
            // Shows the dragged item at the cursor cell using the item's own drawing offsets.
            ItemTable.drawFrame(graphics, item.frameIndex, (this.tileX * 24 + item.offsetX) * scale, (this.tileY * 24 + item.offsetY) * scale, 0);
         }

         if(!GameScreen.menuScene.active) {
            // The anchor is Graphics.HCENTER | BOTTOM (1 | 32), so the hand's bottom centre sits
            // on the cell's top edge plus the bob offset.
            graphics.drawImage(this.handImage, (this.tileX * 24 + 12) * scale, (this.tileY * 24 + this.animFrame) * scale, 33);
         }

         if(this.mode != -1) {
            GameScreen.mainFont.drawString(graphics, this.slots[this.selectedIndex].label + "(" + GameScreen.formatMoney(this.slots[this.selectedIndex].itemId, this.slots[this.selectedIndex].variant, true) + ")", (this.tileX * 24 + 12) * scale, (this.tileY * 24 - 40) * scale, 2);
         }

         // Advances only while editing, and wraps after 5, so the bob repeats every six frames.
         ++this.animFrame;
         if(this.animFrame > 5) {
            this.animFrame = 0;
         }
      }

      GameScreen.setupClip(graphics);
      World.paintEffects(graphics);
   }

   private void paintGrid(Graphics graphics) {
      // Tile-painting case: with nothing dragged or moving, it marks every cell the chosen tile
      // may replace and previews that tile at the cursor.
      if(!this.dragging && this.movingIndex == -1) {
         if(this.selectedIndex != -1) {
            for(int i = 0; i < World.tileTypes.length; ++i) {
               // Mode 0 marks wall cells holding an offered slot, and mode 1 marks every floor
               // cell.
               if(this.mode == 0 && World.tileIds[i] >= wallThreshold && World.tileIds[i] < this.slots.length && (this.slots[World.tileIds[i]].variant != -1 || this.slots[World.tileIds[i]].itemId != -1) || this.mode == 1 && World.tileIds[i] < wallThreshold) {
                  // Candidate squares are 20 units wide and inset by 2, which leaves a 2-unit
                  // margin inside each 24-unit cell.
                  this.drawCursorRect(graphics, 2 + i % World.mapWidth * 24, 2 + i / World.mapWidth * 24, 0, 20);
               }
            }

            World.tileSheet.draw(this.selectedIndex, this.tileX * 24 * scale, this.tileY * 24 * scale, 0, 0, graphics);
         }
      } else if(this.selectedIndex != -1) {
         ItemDef item = (ItemDef)ItemTable.items.elementAt(this.selectedIndex);
         if(item.type == 2) {
            // Wall items: mark floor tiles directly below a wall.
            for(int i = 0; i < World.tileIds.length; ++i) {
               if(i >= World.mapWidth && World.tileIds[i] < wallThreshold && World.tileIds[i - World.mapWidth] >= wallThreshold) {
                  this.drawCursorRect(graphics, 2 + i % World.mapWidth * 24, 2 + i / World.mapWidth * 24, 0, 20);
               }
            }
         } else {
            // Other items: every free floor cell (type 39) is marked, except the cursor cell,
            // which gets the outline below instead.
            for(int i = 0; i < World.tileTypes.length; ++i) {
               if(World.tileTypes[i] == 39 && (i % World.mapWidth != this.tileX || i / World.mapWidth != this.tileY)) {
                  this.drawCursorRect(graphics, 2 + i % World.mapWidth * 24, 2 + i / World.mapWidth * 24, 0, 20);
               }
            }
         }
      }

      // The cursor outline is drawn last, at full cell size, with colour entry 1.
      this.drawCursorRect(graphics, this.tileX * 24, this.tileY * 24, 1, 24);
   }

   private void drawCursorRect(Graphics graphics, int x, int y, int colorIndex, int size) {
      graphics.setColor(this.colors[colorIndex]);
      // drawRect covers width + 1 pixels, so passing size - 1 makes the outline exactly size
      // pixels wide at scale 1.
      graphics.drawRect(x * scale, y * scale, (size - 1) * scale, (size - 1) * scale);
   }

   /**
    * Requires tileMap to be loaded, because the door test reads its image height. mapHeight is
    * tiles.length / mapWidth, which drops any partial last row.
    */
   public final void enterHouse(byte roomId, int ownerId, short[] tiles, byte mapWidth, Vector placedItems, Vector units) {
      this.roomId = roomId;
      this.ownerId = ownerId;
      this.placedItems = placedItems;
      World.mapWidth = mapWidth;
      World.mapHeight = (short)(tiles.length / mapWidth);
      World.tileIds = tiles;
      GameScreen.world.loadLevel(68 + this.roomId);
      CityScreen.pendingTarget = -1;
      int doorStartX = -1;
      int doorCount = 0;

      // Each cell becomes floor type 39 below wallThreshold and type 48 otherwise. Footprints
      // later overwrite some of these.
      for(int x = 0; x < mapWidth; ++x) {
         for(int y = 0; y < World.mapHeight; ++y) {
            if(World.tileIds[y * mapWidth + x] < wallThreshold) {
               World.tileTypes[y * mapWidth + x] = 39;
            } else {
               World.tileTypes[y * mapWidth + x] = 48;
            }
         }

         // The last tile row of the sheet marks door tiles on the bottom row.
         if(World.tileIds[(World.mapHeight - 1) * mapWidth + x] == this.tileMap.image.getHeight() / (24 * scale) - 1) {
            // A door cell takes the tile id from the cell above so it draws like its neighbour,
            // and it gets type 21. For example, an image 192 pixels tall at scale 2 makes id
            // 192/48 - 1 = 3 a door.
            World.tileIds[(World.mapHeight - 1) * mapWidth + x] = World.tileIds[(World.mapHeight - 2) * mapWidth + x];
            World.tileTypes[(World.mapHeight - 1) * mapWidth + x] = 21;
            ++doorCount;
            if(doorStartX == -1) {
               doorStartX = x * 24;
            }
         }
      }

      // The entrance is the middle of the door span, 30 pixels above the bottom edge. For example,
      // doors at x 4 and 5 give 96 + 48/2 = 120. With no door cell the x is -1.
      this.entrance = new Move(doorStartX + doorCount * 24 / 2, World.mapHeight * 24 - 30);
      GameMidlet.player.mapX = this.entrance.x;
      GameMidlet.player.mapY = this.entrance.y;
      FarmAnimal animal;
      if((animal = World.findMonsterById(GameMidlet.player.layer)) != null) {
         animal.setPosition(GameMidlet.player.mapX, GameMidlet.player.mapY);
         animal.stop();
      }

      Camera.updateBounds(70 + this.roomId);
      World.tileSheet = new SpriteSheet(this.tileMap.image, 24 * scale, 24 * scale);
      // the next map builds its own sheet again
      World.loadedDayPhase = -1;

      for(int i = 0; i < units.size(); ++i) {
         Unit unit = (Unit)units.elementAt(i);
         // Setting each target to the current position keeps incoming units from walking on
         // arrival. The local player's own unit is not added.
         unit.targetX = unit.mapX;
         unit.targetY = unit.mapY;
         if(unit.layer != GameMidlet.player.layer) {
            World.addActor(unit);
         }
      }

      int lastX = 0;
      int lastY = 0;

      for(int i = 0; i < this.placedItems.size(); ++i) {
         PlacedItem item;
         // An item at (0,0) is treated as unplaced. It goes to the first floor cell and the new
         // position is sent to the server.
         if((item = (PlacedItem)this.placedItems.elementAt(i)).mapX == 0 && item.mapY == 0) {
            boolean placed = false;

            for(int cell = 0; cell < World.tileIds.length; ++cell) {
               if(World.tileTypes[cell] == 39) {
                  item.mapX = cell % World.mapWidth * 24;
                  item.mapY = cell / World.mapWidth * 24;
                  lastX = item.mapX;
                  lastY = item.mapY;
                  placed = true;
                  // The footprint is applied at once, so the search for the next unplaced item
                  // skips the cells it covers.
                  applyFootprint(item);
                  PacketSender2.getInstance().sendPlacement(item.spriteId, 0, 0, item.mapX / 24, item.mapY / 24, item.alpha);
                  break;
               }
            }

            // With no free cell left, the item reuses the last auto-placed position, or (0,0) if
            // none was found.
            if(!placed) {
               item.mapX = lastX;
               item.mapY = lastY;
               PacketSender2.getInstance().sendPlacement(item.spriteId, 0, 0, item.mapX / 24, item.mapY / 24, item.alpha);
            }
         }

         if(needsRaise(item)) {
            ++item.mapY;
         }
      }

      CityScreen.getInstance();
      CityScreen.sendCurrentPosition();
      Vector items = this.placedItems;

      // Applying footprints again for auto-placed items rewrites the same types, so it has no
      // further effect on them.
      for(int i = 0; i < items.size(); ++i) {
         PlacedItem item = (PlacedItem)items.elementAt(i);
         World.sprites.addElement(item);
         applyFootprint(item);
      }

      World.sortByY(World.sprites);
      this.enter();
      GameScreen.closeDialog();
   }

   /**
    * True for a non-wall item on a floor cell directly below a wall cell. The one-pixel raise
    * keeps the item in the same cell (for example 48 + 1 = 49, and 49/24 = 2) but changes its
    * place in the sortByY order. Items in the top row give a negative index and are never raised.
    */
   private static boolean needsRaise(PlacedItem item) {
      if(ItemTable.getDef(item.spriteId).type != 2) {
         int aboveIndex = (item.mapY / 24 - 1) * World.mapWidth + item.mapX / 24;
         if(aboveIndex >= 0 && World.tileIds[aboveIndex] >= wallThreshold && World.tileIds[item.mapY / 24 * World.mapWidth + item.mapX / 24] < wallThreshold) {
            return true;
         }
      }

      return false;
   }

   /**
    * The record holds a short mapId, a short wallThreshold and then the image bytes, which is the
    * layout onTileMapReceived writes. It returns null and leaves tileMap null when the record is
    * absent. If reading fails, the partly filled TileMap is still returned.
    */
   private TileMap loadTileMap() {
      DataInputStream stream;
      if((stream = ItemTable.openRecord("avatarTileMap")) == null) {
         return null;
      } else {
         this.tileMap = new TileMap();

         try {
            this.tileMap.mapId = stream.readShort();
            wallThreshold = stream.readShort();
            // available() is used as the length of the rest of the record, which is the image
            // data.
            byte[] imageData = new byte[stream.available()];
            stream.read(imageData);
            this.tileMap.image = MathUtil.createImage(imageData);
            stream.close();
         } catch (Exception e) {
            e.printStackTrace();
         }

         return this.tileMap;
      }
   }

   /**
    * Expects tileMap to exist already, as onRemoteUpdate creates it before asking for the image.
    * It caches the image in the same layout that loadTileMap reads, then either sends the pending
    * target player or closes the dialog.
    */
   public final void onTileMapReceived(byte[] imageData, int threshold) {
      wallThreshold = (short)threshold;
      this.tileMap.image = MathUtil.createImage(imageData);
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      DataOutputStream dataStream = new DataOutputStream(byteStream);

      try {
         dataStream.writeShort(this.tileMap.mapId);
         dataStream.writeShort(threshold);
         dataStream.write(imageData);
         MathUtil.saveRecord("avatarTileMap", byteStream.toByteArray());
         dataStream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

      if(CityScreen.targetPlayer != -1) {
         PacketSender2.getInstance().sendTarget(CityScreen.targetPlayer);
         CityScreen.targetPlayer = -1;
      } else {
         GameScreen.closeDialog();
      }

   }

   public final void onServerPrompt(short result, String message) {
      GameScreen.closeDialog();
      // Result 0 asks a yes/no question. Any other result shows the message and ends the painting
      // session.
      if(result == 0) {
         Vector menu;
         (menu = new Vector()).addElement(new MenuItem("Có", new ReturnToMenuAction()));
         menu.addElement(new MenuItem("Không", new CancelAskAction(this)));
         GameScreen.showMenuDialog(message, menu);
      } else {
         GameScreen.showMessage(message);
         if(result == 2) {
            // Result 2 rolls the painted tiles back to the snapshot taken when painting started.
            World.tileIds = this.savedTiles;
         }

         // Dropping the snapshot makes the next painting session take a fresh copy.
         this.savedTiles = null;
         HouseSync.sync();
         GameMidlet.player.mapX = this.entrance.x;
         GameMidlet.player.mapY = this.entrance.y;
         this.cmdMid = CityScreen.getInstance().chooseButton;
         Camera.updateBounds(70 + this.roomId);
      }
   }

   public final void setFurnitureSlots(FurnitureSlot[] slots) {
      this.slots = slots;
      this.showFurnitureChoices();
      GameScreen.closeDialog();
   }

   /**
    * Frees footprint cells back to type 39 only when this item is the sole item on its cell, and
    * the count includes the item itself. For example, a wall picture and a table on the same cell
    * give 2, and the cells are left unchanged.
    */
   private void removeFootprint(PlacedItem item) {
      int sameTileCount = 0;

      for(int i = 0; i < this.placedItems.size(); ++i) {
         Entity other;
         if((other = (PlacedItem)this.placedItems.elementAt(i)).mapX / 24 == item.mapX / 24 && other.mapY / 24 == item.mapY / 24) {
            ++sameTileCount;
         }
      }

      if(sameTileCount == 1) {
         ItemDef def = ItemTable.getDef(item.spriteId);

         for(int i = 0; i < def.footprint.size(); ++i) {
            Move offset = (Move)def.footprint.elementAt(i);
            World.tileTypes[(item.mapY / 24 + offset.y) * World.mapWidth + item.mapX / 24 + offset.x] = 39;
         }
      }

   }

   /**
    * target carries cell coordinates in mapX and mapY, which are compared with each placed item's
    * pixel position divided by 24. The sprite id must also match.
    */
   public final void removePlacedItem(PlacedItem target) {
      PlacedItem found = null;

      for(int i = 0; i < this.placedItems.size(); ++i) {
         PlacedItem item;
         if((item = (PlacedItem)this.placedItems.elementAt(i)).mapX / 24 == target.mapX && item.mapY / 24 == target.mapY && item.spriteId == target.spriteId) {
            found = item;
            break;
         }
      }

      World.sprites.removeElement(found);
      // The footprint is removed before the item leaves placedItems, because removeFootprint
      // counts the item itself when checking its cell.
      this.removeFootprint(found);
      this.placedItems.removeElement(found);
      HouseSync.sync();
      GameScreen.closeDialog();
   }

   /**
    * Category 1 writes type 38, category 2 writes 67, and any other category writes 48. Offsets
    * are relative to the item's cell. For example, pixel (72,48), offset (1,0) and mapWidth 10
    * write index 2*10 + 3 + 1 = 24.
    */
   public static void applyFootprint(PlacedItem item) {
      ItemDef def = ItemTable.getDef(item.spriteId);
      int cellType = 48;
      if(def.category == 1) {
         cellType = 38;
      } else if(def.category == 2) {
         cellType = 67;
      }

      for(int i = 0; i < def.footprint.size(); ++i) {
         Move offset = (Move)def.footprint.elementAt(i);
         World.tileTypes[(item.mapY / 24 + offset.y) * World.mapWidth + item.mapX / 24 + offset.x] = (byte)cellType;
      }

   }

   public final void onRemoteUpdate(int type, int direction, short mapId, Vector units) {
      // Type 0 means entering. The house is ready only when a cached tile map exists with the
      // matching mapId. Otherwise the image is requested and the dialog stays open until
      // onTileMapReceived runs.
      if(type == 0) {
         GameMidlet.player.direction = (byte)direction;
         CityScreen.getInstance().enter();
         boolean ready;
         if(this.tileMap == null) {
            this.loadTileMap();
            if(this.tileMap != null && mapId == this.tileMap.mapId) {
               ready = true;
            } else {
               // If nothing was cached, a new TileMap is created to carry the mapId before the
               // request, so onTileMapReceived has an object to fill.
               if(this.tileMap == null) {
                  this.tileMap = new TileMap();
                  this.tileMap.mapId = mapId;
               }

               PacketWriter writer;
               (writer = PacketSender2.getInstance()).open((byte)-73);
               writer.close();
               ready = false;
            }
         } else {
            ready = true;
         }

         if(ready) {
            if(CityScreen.targetPlayer != -1) {
               PacketSender2.getInstance().sendTarget(CityScreen.targetPlayer);
               CityScreen.targetPlayer = -1;
            } else {
               GameScreen.refreshFlag = 1;
               GameScreen.closeDialog();
            }
         } else {
            GameScreen.refreshFlag = 1;
         }
      } else {
         for(int i = 0; i < units.size(); ++i) {
            Unit unit;
            // Copies each incoming unit's direction onto the matching registry entry. direction is
            // the field showNeighborList compares with roomId.
            Unit neighbor = NeighborRegistry.findById((unit = (Unit)units.elementAt(i)).layer);
            if(unit != null && neighbor != null) {
               neighbor.direction = unit.direction;
            }
         }

         GameScreen.closeDialog();
         this.showNeighborList();
      }

   }

   public final void onEvent(int keyCode) {
      // The chat bar is opened with this scene as the ChatTarget before the base class handles the
      // key.
      ChatInputBar.getInstance().openChat(keyCode, this);
      super.onEvent(keyCode);
   }

   public final void sendChat(String text) {
      // Blank or whitespace-only text is not sent.
      if(!text.trim().equals("")) {
         NetworkSender.getInstance().sendChat(text);
      }
   }

   public final void showNeighborList() {
      // Three states: no neighbour list yet (it is requested and pendingAction is set to 2), a
      // pending return (the flag is cleared and mode 1 is sent), or a list that is filtered to the
      // neighbours in this room.
      if(NeighborRegistry.items == null) {
         GameScreen.showPvipSite();
         NetworkSender2.getInstance().sendCancel();
         NeighborRegistry.pendingAction = 2;
      } else if(NeighborRegistry.returning) {
         NeighborRegistry.returning = false;
         GameScreen.showPvipSite();
         PacketSender2.getInstance().sendMode(1);
      } else {
         Vector inRoom = new Vector();

         for(int i = 0; i < NeighborRegistry.items.size(); ++i) {
            Unit neighbor;
            if((neighbor = (Unit)NeighborRegistry.items.elementAt(i)).direction == this.roomId) {
               inRoom.addElement(neighbor);
            }
         }

         // With nobody in the room, the neighbour scene is released if it is showing, and a
         // message is shown instead.
         if(inRoom.size() == 0) {
            if(GameScreen.currentScene == NeighborRegistry.getInstance()) {
               NeighborRegistry.release(NeighborRegistry.getInstance());
            }

            GameScreen.showMessage("Không có bạn trong khu này.");
         } else {
            NeighborRegistry.getInstance().setPaused(false);
            NeighborRegistry.friends = inRoom;
            NeighborRegistry.getInstance().enter();
            NeighborRegistry.getInstance().cmdMid = new MenuItem("Chọn", new ConfirmSelectedAction());
         }

      }
   }

   public final void showHomeMenu(int roomId) {
      this.roomId = (byte)roomId;
      // A player whose direction names another room (and is not -1) goes straight to the neighbour
      // list. Otherwise the home menu is shown.
      if(GameMidlet.player.direction != roomId && GameMidlet.player.direction != -1) {
         this.showNeighborList();
      } else {
         Vector menu;
         (menu = new Vector()).addElement(new MenuItem("Về nhà", new ConfirmSelfAction()));
         menu.addElement(new MenuItem("Vào nhà bạn bè", new VisitFriendAction(this)));
         GameScreen.menuScene.showList(menu, 2);
      }
   }

   public static void sendLeaveHouse() {
      NetworkSender.getInstance().sendPosition(21, 0);
      // Clears the pending target so no later step acts on a stale destination.
      CityScreen.pendingTarget = -1;
   }

   // Accessors used by the action classes.

   static void setSelectedIndex(HouseEditor editor, int selectedIndex) {
      editor.selectedIndex = selectedIndex;
   }

   static void setMode(HouseEditor editor, int mode) {
      editor.mode = mode;
   }

   static void setCursorX(HouseEditor editor, int cursorX) {
      editor.cursorX = cursorX;
   }

   static void setCursorY(HouseEditor editor, int cursorY) {
      editor.cursorY = cursorY;
   }

   static void moveToEntrance(HouseEditor editor) {
      editor.teleportToEntrance();
   }

   static void setEditing(HouseEditor editor, boolean editing) {
      editor.editing = editing;
   }

   static void leaveEditMode(HouseEditor editor) {
      editor.resetEditState();
   }

   static void showCategories(HouseEditor editor) {
      Vector menu = new Vector();

      for(int i = 0; i < ItemTable.items.size(); ++i) {
         ItemDef item;
         int separator;
         // Categories are the part of an item name before the first ':' for items whose type is
         // not 0. For example, "Chair:Red" gives "Chair". Names without ':' are skipped.
         if((item = (ItemDef)ItemTable.items.elementAt(i)).type != 0 && (separator = item.name.indexOf(":")) != -1) {
            boolean exists = false;
            String category = item.name.substring(0, separator);

            for(int j = 0; j < menu.size(); ++j) {
               if(((MenuItem)menu.elementAt(j)).label.equals(category)) {
                  exists = true;
               }
            }

            if(!exists || menu.size() == 0) {
               menu.addElement(new MenuItem(category, new CategoryAction(editor, category)));
            }
         }
      }

      GameScreen.menuScene.showList(menu, 2);
   }

   static FurnitureSlot[] getSlots(HouseEditor editor) {
      return editor.slots;
   }

   static void openFurnitureChoices(HouseEditor editor) {
      editor.showFurnitureChoices();
   }

   static void startPlacing(HouseEditor editor) {
      // Enters furniture editing with the cursor on the player's cell. The left soft key is
      // removed while placing.
      editor.cmdMid = new MenuItem("Chọn", new ChooseItemAction(editor));
      editor.cmdRight = new MenuItem("Xong", new DoneItemAction(editor));
      editor.cmdLeft = null;
      editor.editing = true;
      editor.tileX = GameMidlet.player.mapX / 24;
      editor.tileY = GameMidlet.player.mapY / 24;
      Camera.focusOn(GameMidlet.player.mapX * scale, GameMidlet.player.mapY * scale);
   }

   static void setMovingIndex(HouseEditor editor, int movingIndex) {
      editor.movingIndex = movingIndex;
   }

   static void clearFootprint(HouseEditor editor, PlacedItem item) {
      editor.removeFootprint(item);
   }

   static int getTileX(HouseEditor editor) {
      return editor.tileX;
   }

   static int getTileY(HouseEditor editor) {
      return editor.tileY;
   }

   static void setCursorTile(HouseEditor editor, Move cursorTile) {
      editor.cursorTile = cursorTile;
   }

   static boolean placementBlocked(HouseEditor editor, ItemDef item) {
      return editor.isPlacementBlocked(item);
   }

   static Move getCursorTile(HouseEditor editor) {
      return editor.cursorTile;
   }

   static void setDragging(HouseEditor editor, boolean dragging) {
      editor.dragging = dragging;
   }

   static boolean shouldRaise(PlacedItem item) {
      return needsRaise(item);
   }

   static int getCursorX(HouseEditor editor) {
      return editor.cursorX;
   }

   static void setTileX(HouseEditor editor, int tileX) {
      editor.tileX = tileX;
   }

   static int getCursorY(HouseEditor editor) {
      return editor.cursorY;
   }

   static void setTileY(HouseEditor editor, int tileY) {
      editor.tileY = tileY;
   }

   static int getSelectedIndex(HouseEditor editor) {
      return editor.selectedIndex;
   }

   static short getWallThreshold() {
      return wallThreshold;
   }

   /**
    * Leaves edit mode first, then lists items of a type other than 0 whose name contains the
    * category anywhere. The shown name is the text after the first ':', or the whole name when
    * there is none.
    */
   static void showCategoryItems(HouseEditor editor, String category) {
      editor.resetEditState();
      Vector entries = new Vector();
      int itemWidth = 0;
      int itemHeight = 30;

      for(int i = 0; i < ItemTable.items.size(); ++i) {
         ItemDef item;
         int match = (item = (ItemDef)ItemTable.items.elementAt(i)).name.indexOf(category);
         if(item.type != 0 && match != -1) {
            String name = item.name.substring(item.name.indexOf(":") + 1);
            String price = GameScreen.formatMoney(item.priceGold, item.priceCoin, true);
            // The entry width grows to fit the widest frame plus 40, and the name or price text
            // plus 2. The height becomes 70*scale as soon as any item matches.
            int frameWidth = ItemTable.frames[item.frameIndex].width * scale;
            if(frameWidth > itemWidth) {
               itemWidth = frameWidth + 40;
            }

            itemHeight = 70 * scale;
            if(GameScreen.mainFont.stringWidth(name) > itemWidth) {
               itemWidth = GameScreen.mainFont.stringWidth(name) + 2;
            }

            if(GameScreen.priceFont.stringWidth(price) > itemWidth) {
               itemWidth = GameScreen.priceFont.stringWidth(price) + 2;
            }

            entries.addElement(new LabelButton("", new PlaceStartAction(editor, i, category), item, itemHeight, price, name));
         }
      }

      // The list is shown, and ItemListMenu.pendingAction is set, only when at least one item
      // matched.
      if(entries.size() > 0) {
         GameScreen.menuScene.showHorizontal(entries, GameScreen.centerX, GameScreen.screenHeight - itemHeight - 10, itemWidth, itemHeight);
         ItemListMenu.pendingAction = new LeaveEditModeAction(editor);
      }

   }

   static void focusOnPlayer(HouseEditor editor) {
      editor.centerOnPlayer();
   }

   static void tryPlaceItem(HouseEditor editor, int itemIndex, String category) {
      ItemDef item = (ItemDef)ItemTable.items.elementAt(itemIndex);
      // The placement is checked before the purchase dialog, so a blocked spot shows its message
      // and no purchase is offered.
      if(!editor.isPlacementBlocked(item)) {
         GameScreen.showPurchaseDialog(item.priceGold, item.priceCoin, new PlaceObjectAltAction(editor, item, category), new PlaceObjectAction(editor, item, category), new CancelPlaceAction(editor));
      }

   }

   /**
    * The next getInstance call builds a new scene and loads the hand image again. wallThreshold
    * stays zero until a tile map is loaded.
    */
   public static void clears() {
      instance = null;
      wallThreshold = 0;
   }
}

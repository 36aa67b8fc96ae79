/*
 * Runs the city map scene: it loads its sprites, reads a 24×24 tile map whose '1' bytes become
 * seven selectable place nodes, and draws tiles, bobbing markers, labels and drifting clouds under
 * a scrolling camera. Input moves the selection between nodes by key or tap, or drags the camera
 * by pointer, and then steers Camera's targets. A second mode draws a three-field password form
 * over the map; initMenu opens it, clearMenu closes it, and menuOpen switches update, input and
 * painting between the two modes. Graphics shared across instances live in static fields that
 * cinitclone fills and clears empties.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.GameScreen;

public final class Images extends BaseScene {
  public static Images instance;
  private static SpriteSheet tileSheet;
  public static SpriteSheet upSprite;
  private static SpriteSheet nodeSprite;
  private static Image signImage;
  private static Image pinImage;
  public static Image[] effectImages;
  /**
   * Drifting clouds, each a Move whose z is the cloud image index and also its per-frame speed.
   */
  private static Vector clouds;

  private int mapWidth = 24;
  private int mapHeight = 24;
  private int nodeCount = 7;
  private int focusedButton = 0;
  private int cellSize;
  private byte[] mapData;
  /**
   * Place nodes in row-major order of their '1' bytes in the map; this index is what
   * selectedIndex, placeNames and the node sprite frame use. z holds each marker's bob offset.
   */
  private Move[] nodes = new Move[this.nodeCount];
  /**
   * Per-node bob step, +1 or -1, flipped in paintOverlay when z leaves its range.
   */
  private int[] nodeBobDirs = new int[this.nodeCount];
  InputField[] buttons;
  private boolean menuOpen;
  private final MenuItem selectItem;
  private final MenuItem menuItem;
  private String[] buttonLabels;
  private int menuLeft;
  private int menuTop;
  private int menuWidth;
  private int menuHeight;
  /**
   * Camera scroll captured when a drag starts, so each frame's position is measured from it rather
   * than added up.
   */
  private int dragCamX = 0;
  private int dragCamY;
  private boolean dragging = false;
  /**
   * Index into nodes of the highlighted place; enter starts it at 2.
   */
  int selectedIndex;

  /**
   * Loads graphics kept across scene entries: the "up" sprite from main.av and two cloud images
   * from effect.av. Each archive is closed before the next is loaded.
   */
  public static void cinitclone() {
    clouds = new Vector();
    ResourceArchive.load("/main.av");
    upSprite = SpriteSheet.create("up", 13 * SoftKeyScreen.scale, 11 * SoftKeyScreen.scale);
    ResourceArchive.close();
    ResourceArchive.load("/effect.av");
    effectImages = new Image[2];
    for (int i = 0; i < 2; i++) {
      effectImages[i] = ResourceArchive.getImage("cl" + i);
    }
    ResourceArchive.close();
  }

  public static void unloadImages() {
    tileSheet = null;
    nodeSprite = null;
    signImage = null;
    pinImage = null;
  }

  public static Images getInstance() {
    if (instance == null) instance = new Images();
    return instance;
  }

  public final void enter() {
    // A player with no entries in effects is sent to character creation instead, unless the city
    // list is showing, in which case nothing happens.
    if (GameMidlet.player.effects.size() == 0) {
      if (CityList.shown) return;
      CharacterCreateScreen.getInstance().enter();
      GameScreen.closeDialog();
      return;
    }
    if (!(GameScreen.currentScene instanceof ChatScreen) && GameScreen.currentScene != AvatarScreen.instance) {
      GameScreen.cityState = 0;
    }
    this.selectedIndex = 2;
    Images self = this;
    // Tile size scales with screen scale: 16 px at scale 1, 32 px at scale 2, which gives a 768 px
    // map at scale 2.
    self.cellSize = 16 * SoftKeyScreen.scale;
    ResourceArchive.load("/main.av");
    tileSheet = SpriteSheet.create("ct", self.cellSize, self.cellSize);
    ResourceArchive.close();
    ResourceArchive.load("/effect.av");
    nodeSprite = SpriteSheet.create("k", 40 * SoftKeyScreen.scale, 40 * SoftKeyScreen.scale);
    signImage = ResourceArchive.getImage("sIc");
    pinImage = ResourceArchive.getImage("b_p");
    ResourceArchive.close();

    GameScreen.scrollPad.active = false;
    GameScreen.menuScene.active = false;
    CityScreen.setMode((byte)0);

    self.mapData = new byte[self.mapWidth * self.mapHeight];
    int index = 0;
    // The map file is chosen by scale, and its bytes are read one per cell in row-major order.
    InputStream in = Images.class.getResourceAsStream(Strings.resourcePaths[SoftKeyScreen.scale - 1] + "/citiMap");

    try {
      for(int row = 0; row < self.mapHeight; ++row) {
        for(int col = 0; col < self.mapWidth; ++col) {
          self.mapData[row * self.mapWidth + col] = (byte)in.read();
          // a '1' in the map marks a place node
          if(self.mapData[row * self.mapWidth + col] == 49) {
            self.nodes[index] = new Move();
            self.nodes[index].x = col * self.cellSize;
            self.nodes[index].y = row * self.cellSize;
            self.nodes[index].z = MathUtil.randomInt(6);
            self.nodeBobDirs[index] = MathUtil.randomPick(1, -1);
            ++index;
          }
        }
      }

      in.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

    Camera.reset();
    Camera.frozen = false;
    GameScreen.instance.refresh();
    // Resets the world level and objects so that no game world stays loaded under the map.
    World.currentLevel = -1;
    World.clearObjects();
    clouds.removeAllElements();

    for(index = 0; index < 7; ++index) {
      // Seven clouds spread evenly in x: at scale 2, cloud 3 starts at 3*768/10+50 = 280. y is a
      // random multiple of a tenth of the map width, plus 20.
      clouds.addElement(new Move(index * (this.mapWidth * this.cellSize) / 10 + 50, MathUtil.randomInt(10) * (this.mapWidth * this.cellSize / 10) + 20, MathUtil.randomInt(2)));
    }

    super.cmdMid = this.selectItem;
    super.cmdRight = null;
    if (!CityList.shown) GameScreen.closeDialog();
    super.enter();
    this.refreshLayout();
    if (BaseScene.overlayFrames > 0) {
      ChatScreen.getInstance().show(GameScreen.currentScene);
    }

    BusAnimation.active = false;
    Session.instance = null;
    // Needs nodes already filled, since it indexes nodes[selectedIndex].
    this.moveCameraToNode();
    if (GameScreen.cityState == 0) GameScreen.cityState = 1;
  }

  /**
   * Camera limits are recalculated only while this scene or its chat overlay is showing: the map
   * size less the screen size, floored at 0. A 240 px wide screen on a 768 px map gives maxScrollX
   * 528.
   */
  public final void refreshLayout() {
    if (GameScreen.currentScene == getInstance() || ChatScreen.getInstance().parent == this) {
      Camera.maxScrollX = this.mapWidth * this.cellSize - GameScreen.screenWidth;
      Camera.maxScrollY = this.mapWidth * this.cellSize - GameScreen.screenHeight;
      if (Camera.maxScrollX < 0) Camera.maxScrollX = 0;
      if (Camera.maxScrollY < 0) Camera.maxScrollY = 0;
      Camera.reset();
    }

    if (this.menuOpen) {
      for(int i = 0; i < 3; ++i) {
        this.buttons[i].setAnchor(2);
        this.buttons[i].x = GameScreen.centerX - 60;
        this.buttons[i].y = ListPanel.getInstance().posY + i * 40;
        this.buttons[i].width = 120;
      }
    }

    // Same value as 16*scale, restored here after a scale change.
    this.cellSize = SoftKeyScreen.scale << 4;
  }

  public Images() {
    this.selectItem = new MenuItem("Ch\u1ecdn", new RoomJoinAction(this));
    this.menuItem = new MenuItem("Menu", new MapMenuAction(this));
    super.cmdLeft = this.menuItem;
  }

  /**
   * Builds the main menu list, whose first entry is the city screen's event button.
   */
  protected final void buildMenu() {
    Vector items;
    (items = new Vector()).addElement(CityScreen.getInstance().eventButton);
    items.addElement(new MenuItem("C\u00e0i \u0111\u1eb7t", new OpenSettingsScreenAction()));
    items.addElement(new MenuItem("Th\u00f4ng tin", new ShowInfoAction()));
    items.addElement(new MenuItem("\u0110\u1ed5i m\u1eadt kh\u1ea9u", new ChangePasswordAction(this)));
    items.addElement(new MenuItem("T\u1eb7ng game cho..", new PhoneNumberScreen()));
    items.addElement(new MenuItem("Game kh\u00e1c", new OtherGamesAction()));
    items.addElement(new MenuItem("Tho\u00e1t", new ConfirmExitGameAction(this)));
    GameScreen.menuScene.showList(items, 0);
  }

  /**
   * Opens the password-change form: a panel 176×160 px scaled and centred above the bottom margin,
   * holding three input fields. The first field is focused, and the soft keys become close and
   * submit.
   */
  protected final void initMenu() {
    byte count = 3;
    this.menuWidth = 176 * SoftKeyScreen.scale;
    this.menuHeight = 160 * SoftKeyScreen.scale;
    this.menuLeft = GameScreen.centerX - this.menuWidth / 2;
    this.menuTop = (GameScreen.screenHeight - BaseScene.margin) / 2 - this.menuHeight / 2;
    this.buttons = new InputField[count];

    int i;
    for(i = 0; i < count; ++i) {
      this.buttons[i] = new InputField();
      this.buttons[i].setAnchor(2);
      this.buttons[i].width = 120 * SoftKeyScreen.scale;
      this.buttons[i].x = this.menuLeft + this.menuWidth / 2 - (this.buttons[i].width / 2);
      // The space left below the header and padding is cut into six equal slots, and field i is
      // centred on slot 2i+1. With a 100 px content height, the centres fall near 16, 49 and 82
      // px.
      this.buttons[i].y = this.menuTop + ListPanel.headerHeight + SoftKeyScreen.panelPadding + (this.menuHeight - ListPanel.headerHeight - 2 * SoftKeyScreen.panelPadding) / (count * 2) * ((i << 1) + 1) - (this.buttons[i].height / 2);
    }

    this.buttons[0].setOpen(true);
    this.menuOpen = true;
    ListPanel.getInstance().init("\u0110\u1ed5i m\u1eadt kh\u1ea9u", this.menuWidth, this.menuHeight, 1);
    this.buttonLabels = new String[count];

    for(i = 0; i < this.buttonLabels.length; ++i) {
      this.buttonLabels[i] = Strings.passwordLabels[i];
    }

    super.cmdLeft = new MenuItem("\u0110\u00f3ng", new ClosePasswordAction(this));
    super.cmdMid = new MenuItem("Xong", new SubmitPasswordChangeAction(this));
  }

  /**
   * Leaves the password form and restores the map's own soft keys; buttons is set to null, so
   * nothing may touch it while menuOpen is false.
   */
  protected final void clearMenu() {
    this.menuOpen = false;
    this.buttons = null;
    this.buttonLabels = null;
    super.cmdLeft = this.menuItem;
    super.cmdMid = this.selectItem;
    super.cmdRight = null;
  }

  /**
   * Sends a fixed position code for nodes 1 to 5; nodes 0 and 6 send nothing.
   */
  public final void playStateSound() {
    switch(this.selectedIndex) {
    case 1:
      NetworkSender.getInstance().sendPosition(13, -1);
      break;
    case 2:
      NetworkSender.getInstance().sendPosition(9, -1);
      break;
    case 3:
      NetworkSender.getInstance().sendPosition(11, -1);
      break;
    case 4:
      NetworkSender.getInstance().sendPosition(12, -1);
      break;
    case 5:
      NetworkSender.getInstance().sendPosition(17, -1);
    }

  }

  public final void update() {
    Camera.getInstance().glide();
    if (GameScreen.screenWidth > this.mapWidth * this.cellSize) {
      // When the map is narrower than the screen, scroll goes negative so the map sits centred,
      // overriding any glide.
      Camera.scrollX = Camera.targetX = -(GameScreen.screenWidth - this.mapWidth * this.cellSize) / 2;
    }

    if (GameScreen.screenHeight > this.mapHeight * this.cellSize) {
      Camera.scrollY = Camera.targetY = -(GameScreen.screenHeight - this.mapHeight * this.cellSize) / 2;
    }

    int count = clouds.size();

    for(int i = 0; i < count; ++i) {
      Move cloud = (Move)clouds.elementAt(i);
      // A cloud moves left by its z each frame, plus 1 on frames where frameCounter % 5 == 1. A z
      // of 0 therefore still drifts one pixel every five frames.
      cloud.x -= cloud.z + (GameScreen.frameCounter % 5 == 1 ? 1 : 0);
      if(cloud.x < -50) {
        // Once 50 px past the left edge, a cloud comes back beyond the map's right edge with a new
        // row and image.
        cloud.x = MathUtil.randomInt(4) * 50 + this.mapWidth * this.cellSize;
        cloud.y = MathUtil.randomInt(10) * (this.mapWidth * this.cellSize / 10) + 10;
        cloud.z = MathUtil.randomInt(2);
      }
    }

    if(!this.menuOpen) return;

    for(int i = 0; i < 3; ++i) {
      this.buttons[i].update();
      if(this.buttons[i].isOpen()) {
        // The focused field's toggle item becomes the right soft key.
        super.cmdRight = this.buttons[i].toggleItem;
      }
    }

  }

  public final void onEvent(int key) {
    // While the form is open, keys go to the focused field and are then consumed, before the base
    // class sees the event.
    if(this.menuOpen) {
      for(int i = 0; i < 3; ++i) {
        if(this.buttons[i].isOpen()) {
          this.buttons[i].keyPressed(key);
        }
      }
      GameScreen.consumeTyped(key);
    }

    super.onEvent(key);
  }

  /**
   * Clamps the camera targets to [0, max], then centres any axis where the map is smaller than the
   * screen. That centring may leave the target negative on purpose.
   */
  private void clampCamera() {
    if(Camera.targetY < 0) Camera.targetY = 0;
    if(Camera.targetY > Camera.maxScrollY) Camera.targetY = Camera.maxScrollY;
    if(Camera.targetX < 0) Camera.targetX = 0;
    if(Camera.targetX > Camera.maxScrollX) Camera.targetX = Camera.maxScrollX;
    if(GameScreen.screenWidth > this.mapWidth * this.cellSize) {
      Camera.scrollX = Camera.targetX = -(GameScreen.screenWidth - this.mapWidth * this.cellSize) / 2;
    }
    if(GameScreen.screenHeight > this.mapHeight * this.cellSize) {
      Camera.scrollY = Camera.targetY = -(GameScreen.screenHeight - this.mapHeight * this.cellSize) / 2;
    }
  }

  public final void handleInput() {
    super.handleInput();
    int moved = 0;
    if (this.menuOpen) {
      int changed = 0;
      // Codes 2 and 8 move focus through the three fields with wraparound, for example 0 back to
      // 2. Only the focused field stays open.
      if (GameScreen.consumeKey(2)) {
        changed = 1;
        --this.focusedButton;
        if (this.focusedButton < 0) this.focusedButton = 2;
      } else if (GameScreen.consumeKey(8)) {
        changed = 1;
        ++this.focusedButton;
        if (this.focusedButton > 2) this.focusedButton = 0;
      }

      if (changed == 0) return;

      for(int i = 0; i < 3; ++i) this.buttons[i].setOpen(false);
      this.buttons[this.focusedButton].setOpen(true);
    } else {
      int dx;
      int dy;
      if (GameScreen.isPointerInRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight)) {
        // The offset is press minus current pointer, so the map follows the finger: dragging left
        // by 30 px raises targetX by 30.
        dx = GameScreen.pressX - GameScreen.pointerX;
        dy = GameScreen.pressY - GameScreen.pointerY;
        if (GameScreen.pointerDown) {
          if (!this.dragging) {
            this.dragging = true;
            this.dragCamX = Camera.scrollX;
            this.dragCamY = Camera.scrollY;
          }

          Camera.targetY = this.dragCamY + dy;
          Camera.targetX = this.dragCamX + dx;
          this.clampCamera();
          // Scroll is set straight to the target during a drag, so the camera follows the pointer
          // without gliding.
          Camera.scrollY = Camera.targetY;
          Camera.scrollX = Camera.targetX;
        }

        if (GameScreen.pointerReleased) {
          this.dragging = false;
          // a short tap selects a node or centres the camera on the tapped point
          if (MathUtil.absValue(dx) < 10 && MathUtil.absValue(dy) < 10) {
            for(int i = 0; i < this.nodes.length; ++i) {
              // Each node's hit box is a 40×40 px square (scaled), centred horizontally on the
              // node and raised 30 px (scaled), in screen coordinates.
              if (GameScreen.isPointerInRect(this.nodes[i].x - 20 * SoftKeyScreen.scale - Camera.scrollX, this.nodes[i].y - 30 * SoftKeyScreen.scale - Camera.scrollY, 40 * SoftKeyScreen.scale, 40 * SoftKeyScreen.scale)) {
                this.selectedIndex = i;
                this.selectItem.action.perform();
                return;
              }
            }

            // A tap that misses every node recentres the camera on the tapped map point.
            Camera.targetX = GameScreen.pointerX + Camera.scrollX - GameScreen.centerX;
            Camera.targetY = GameScreen.pointerY + Camera.scrollY - GameScreen.centerY;
            this.clampCamera();
          }
        }
      }

      // Key navigation follows a fixed adjacency table between node indices for codes 8, 2, 6 and
      // 4. For example, code 8 from node 0 goes to 3, and then code 6 from 3 goes to 2. Pairs that
      // are not listed leave the selection unchanged, but the camera still recentres.
      if (GameScreen.consumeKey(8)) {
        moved = 1;
        if (this.selectedIndex == 0) this.selectedIndex = 3;
        else if (this.selectedIndex != 3 && this.selectedIndex != 2) {
          if (this.selectedIndex == 1) this.selectedIndex = 4;
          else if (this.selectedIndex == 4) this.selectedIndex = 6;
        } else {
          this.selectedIndex = 5;
        }
      } else if (GameScreen.consumeKey(2)) {
        moved = 1;
        if (this.selectedIndex == 3) this.selectedIndex = 0;
        else if (this.selectedIndex == 5) this.selectedIndex = 2;
        else if (this.selectedIndex == 4) this.selectedIndex = 1;
        else if (this.selectedIndex == 6) this.selectedIndex = 4;
      } else if (GameScreen.consumeKey(6)) {
        moved = 1;
        if (this.selectedIndex != 0 && this.selectedIndex != 3) {
          if (this.selectedIndex == 2) this.selectedIndex = 1;
          else if (this.selectedIndex == 5) this.selectedIndex = 6;
        } else {
          this.selectedIndex = 2;
        }
      } else if (GameScreen.consumeKey(4)) {
        moved = 1;
        if (this.selectedIndex == 2) this.selectedIndex = 3;
        else if (this.selectedIndex == 5) this.selectedIndex = 3;
        else if (this.selectedIndex == 4) this.selectedIndex = 5;
        else if (this.selectedIndex == 1) this.selectedIndex = 2;
        else if (this.selectedIndex == 6) this.selectedIndex = 5;
      }

      if (moved != 0) this.moveCameraToNode();
    }
  }

  /**
   * Aims the camera so the selected node sits at screen centre, then clamps so the view stays
   * inside the map. Unlike clampCamera, it does not centre a small map; update takes care of that
   * on the next frame.
   */
  private void moveCameraToNode() {
    Camera.targetX = this.nodes[this.selectedIndex].x - GameScreen.centerX;
    Camera.targetY = this.nodes[this.selectedIndex].y - GameScreen.centerY;
    if (Camera.targetX < 0) Camera.targetX = 0;
    if (Camera.targetX + GameScreen.screenWidth > this.mapWidth * this.cellSize) {
      Camera.targetX = this.mapWidth * this.cellSize - GameScreen.screenWidth;
    }
    if (Camera.targetY < 0) Camera.targetY = 0;
    if (Camera.targetY + GameScreen.screenHeight > this.mapHeight * this.cellSize) {
      Camera.targetY = this.mapHeight * this.cellSize - GameScreen.screenHeight;
    }
  }

  /**
   * The overlay is the whole scene image, and the base class paints its own parts on top of it.
   */
  public final void paint(Graphics graphics) {
    this.paintOverlay(graphics);
    super.paint(graphics);
  }

  public final void paintOverlay(Graphics graphics) {
    ListPanel.fillBox(0, 0, GameScreen.screenWidth, GameScreen.screenHeight, 1, graphics);
    Graphics g = graphics;
    Images self = this;
    int rowEnd;
    int colEnd;
    int row;
    int colStart;
    // Only the tiles in view are drawn: rows from scrollY/cellSize to one past the bottom edge,
    // capped at the map size and floored at 0.
    if ((rowEnd = (Camera.scrollY + GameScreen.screenHeight) / self.cellSize + 1) > self.mapHeight) {
      rowEnd = self.mapHeight;
    }
    if ((colEnd = (Camera.scrollX + GameScreen.screenWidth) / self.cellSize + 1) > self.mapWidth) {
      colEnd = self.mapWidth;
    }
    if ((row = Camera.scrollY / self.cellSize) < 0) {
      row = 0;
    }
    if ((colStart = Camera.scrollX / self.cellSize) < 0) {
      colStart = 0;
    }
    // The translation stays in force for the nodes and clouds below, so all of them are drawn in
    // map coordinates.
    g.translate(-Camera.scrollX, -Camera.scrollY);

    for(; row < rowEnd; ++row) {
      for(int col = colStart; col < colEnd; ++col) {
        tileSheet.draw(self.mapData[row * self.mapWidth + col], col * self.cellSize, row * self.cellSize, 0, g);
      }
    }

    g = graphics;

    for(int i = 0; i < this.nodeCount; ++i) {
      int labelX = this.nodes[i].x;
      int labelY;
      // Labels are held inside the visible area: at least 50 px from the top and 20 px from the
      // left, and away from the bottom and right edges. This keeps an off-screen place's name
      // visible.
      if ((labelY = this.nodes[i].y) < Camera.scrollY + 50) labelY = Camera.scrollY + 50;
      if (labelY > Camera.scrollY + GameScreen.screenHeight - 20) labelY = Camera.scrollY + GameScreen.screenHeight - 20;
      if (labelX < Camera.scrollX + 20) labelX = Camera.scrollX + 20;
      if (labelX > Camera.scrollX + GameScreen.screenWidth - 47) labelX = Camera.scrollX + GameScreen.screenWidth - 47;
      if (i != this.selectedIndex) {
        // A non-selected node shows its sign only when its anchor is on screen. The selected node
        // instead shows the pin and its own frame from the node sprite.
        if (signImage != null && this.nodes[i].x > Camera.scrollX && this.nodes[i].x < Camera.scrollX + GameScreen.screenWidth && this.nodes[i].y > Camera.scrollY && this.nodes[i].y < Camera.scrollY + GameScreen.screenHeight) {
          g.drawImage(signImage, this.nodes[i].x + 8, this.nodes[i].y + 10 + this.nodes[i].z / 2, 33);
        }

        GameScreen.boldFont.drawString(g, Strings.placeNames[i], labelX + 10, labelY - 25, 2);
      } else {
        if (nodeSprite != null) {
          g.drawImage(pinImage, this.nodes[i].x + 8, this.nodes[i].y + 15 + this.nodes[i].z / 2, 33);
          nodeSprite.draw(i, this.nodes[i].x + 8, this.nodes[i].y + 5 - (SoftKeyScreen.scale - 1) * 14 + this.nodes[i].z / 2, 0, 33, g);
        }

        GameScreen.boldFont.drawString(g, Strings.placeNames[i], labelX + 10, labelY - 60, 2);
      }

      // bob the node marker up and down
      this.nodes[i].z += this.nodeBobDirs[i];
      if (this.nodeBobDirs[i] == 1) {
        if (this.nodes[i].z > 6) {
          this.nodeBobDirs[i] = -1;
        }
      } else if (this.nodes[i].z <= 0) {
        this.nodeBobDirs[i] = 1;
      }
    }

    g = graphics;
    int count = clouds.size();

    for(int i = 0; i < count; ++i) {
      Move cloud;
      // A cloud is drawn only when it lies within a 30 px horizontal and 20 px vertical margin of
      // the view.
      if ((cloud = (Move)clouds.elementAt(i)).x > Camera.scrollX - 30 && cloud.x < Camera.scrollX + 30 + GameScreen.screenWidth && cloud.y > Camera.scrollY - 20 && cloud.y < Camera.scrollY + 20 + GameScreen.screenHeight) {
        g.drawImage(effectImages[cloud.z], cloud.x, cloud.y, 3);
      }
    }

    GameScreen.setupClip(graphics);
    if (this.menuOpen) {
      g = graphics;
      ListPanel.getInstance().paint(g);

      for(int i = 0; i < 3; ++i) {
        // The clip is reset before each field, because painting the panel or a previous field may
        // narrow it.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.normalFont.drawString(g, this.buttonLabels[i], this.buttons[i].x, this.buttons[i].y - GameScreen.normalFont.getHeight() - 2, 0);
        this.buttons[i].paint(g);
      }
    }
  }

  protected static void confirmExit() {
    GameScreen.showConfirmDialog("B\u1ea1n c\u00f3 mu\u1ed1n tho\u00e1t?", new ExitGameAction());
  }

  /**
   * Drops every static reference, clouds included; cinitclone must run again before enter can
   * rebuild the scene.
   */
  public static void clears() {
    instance = null;
    tileSheet = null;
    upSprite = null;
    nodeSprite = null;
    signImage = null;
    pinImage = null;
    effectImages = null;
    clouds = null;
  }

  static {
    // Registers the class and loads the shared graphics when the class is first initialised.
    Static.regClass(60);
    cinitclone();
  }
}

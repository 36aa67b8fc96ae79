package unnamed;

import main.GameMidlet;
import main.GameScreen;

/**
 * Holds the view's scroll position in static fields and eases it toward a target taken from the
 * player's map position. updateBounds sets tileSize, the horizontal lead and the scroll limits for
 * the current map; focusOn and follow read tileSize, which nothing else here sets. follow calls
 * glide on every call and retargets only when lastMoveTime is at least two seconds old. clampToMap
 * centres any axis on which the map is smaller than the screen.
 */
public final class Camera {

  private static Camera instance;

  public static int scrollX;
  public static int scrollY;
  public static int targetX;
  public static int targetY;
  public static int maxScrollX;
  public static int maxScrollY;
  /**
   * Measured in tenths of a second, because follow compares it against currentTimeMillis()/100.
   */
  public static long lastMoveTime;
  private int deltaX;
  private int speedX;
  private int deltaY;
  private int speedY;
  /**
   * Horizontal lead that follow adds in the direction the player faces; updateBounds sets it to
   * one tenth of the screen width.
   */
  private static int shakeOffset;
  private static int tileSize;
  public static boolean frozen;

  public Camera() {
  }

  public static Camera getInstance() {
    if (instance == null)
      instance = new Camera();
    return instance;
  }

  public static void setShake(int shake) {
    shakeOffset = shake;
  }

  /**
   * Only for the four listed keyCode values does a map shorter than the screen get a negative,
   * centring targetY. Example: a 20-tile map with 16-pixel tiles at scale 1 is 320 pixels wide, so
   * on a 240-pixel screen maxScrollX is 80.
   */
  public static void updateBounds(int keyCode) {
    tileSize = World.tileSize * SoftKeyScreen.scale;
    shakeOffset = GameScreen.screenWidth / 10;
    if (GameMidlet.player.mapX * SoftKeyScreen.scale > GameScreen.centerX) {
      if (GameMidlet.player.mapX * SoftKeyScreen.scale < World.mapWidth * tileSize - GameScreen.centerX - tileSize)
        targetX = GameMidlet.player.mapX * SoftKeyScreen.scale - GameScreen.centerX;
      else if ((targetX = World.mapWidth * tileSize - GameScreen.screenWidth) < 0)
        targetX = 0;
    } else
      targetX = 0;
    if (GameScreen.screenWidth > World.mapWidth * tileSize)
      targetX = -(GameScreen.screenWidth - World.mapWidth * tileSize) / 2;
    if (GameScreen.screenHeight > World.mapHeight * tileSize && (keyCode - 1 == 57 || keyCode - 1 == 58 || keyCode - 1 == 59 || keyCode - 1 == 10))
      targetY = -(GameScreen.screenHeight - World.mapHeight * tileSize) / 2;
    else
      targetY = World.mapHeight * tileSize - GameScreen.screenHeight;
    maxScrollX = World.mapWidth * tileSize - GameScreen.screenWidth;
    maxScrollY = World.mapHeight * tileSize - GameScreen.screenHeight;
    // scrollX jumps straight to the new target, clamped to the range 0 to maxScrollX, while
    // scrollY is only capped from above.
    if ((scrollX = targetX) < 0)
      scrollX = 0;
    if (scrollX > maxScrollX)
      scrollX = maxScrollX;
    if (scrollY > maxScrollY)
      scrollY = maxScrollY;
    // Whichever branch ran above, the vertical target ends up at maxScrollY, the bottom of the
    // map.
    targetY = maxScrollY;
  }

  public static void snapToTarget() {
    scrollX = targetX;
    scrollY = targetY;
  }

  /**
   * Each step adds twice the remaining gap to a sixteenths accumulator, moves by the whole part,
   * and keeps the low four bits. From 0 toward 100: speed 200, scroll 12, speed 8; then speed 184,
   * scroll 23. That is about an eighth of the gap per call.
   */
  public final void glide() {
    if (!frozen) {
      // ease toward the target; the remainder below 1/16 is carried to the next step
      if (scrollX != targetX) {
        deltaX = targetX - scrollX << 1;
        speedX += deltaX;
        scrollX += speedX >> 4;
        speedX &= 0xf;
        if (scrollX < 0)
          scrollX = 0;
        if (scrollX > maxScrollX)
          scrollX = maxScrollX;
      }
    } else {
      if (scrollX < 0)
        scrollX = 0;
      if (scrollX > World.mapWidth * World.tileSize * SoftKeyScreen.scale - GameScreen.screenWidth)
        scrollX = World.mapWidth * World.tileSize * SoftKeyScreen.scale - GameScreen.screenWidth;
    }
    if (scrollY != targetY) {
      deltaY = targetY - scrollY << 1;
      speedY += deltaY;
      scrollY += speedY >> 4;
      speedY &= 0xf;
      if (scrollY > maxScrollY)
        scrollY = maxScrollY;
    }
  }

  /**
   * Expects scaled pixel coordinates. Zeroing lastMoveTime lets follow retarget on its very next
   * call.
   */
  public static void focusOn(int x, int y) {
    lastMoveTime = 0L;
    targetX = x - GameScreen.centerX;
    targetY = y - GameScreen.centerY;
    if (targetX < 0)
      targetX = 0;
    if (targetX > World.mapWidth * tileSize - GameScreen.screenWidth)
      targetX = World.mapWidth * tileSize - GameScreen.screenWidth;
    if (targetY < 0)
      targetY = 0;
    if (targetY > World.mapHeight * tileSize - GameScreen.screenHeight)
      targetY = World.mapHeight * tileSize - GameScreen.screenHeight;
    clampToMap();
  }

  public static void reset() {
    scrollX = targetX = 0;
    scrollY = targetY = 0;
  }

  public final void follow() {
    int i;
    glide();
    // Retargeting waits until 20 tenths of a second have passed since lastMoveTime; the glide
    // above still runs on every call.
    if (System.currentTimeMillis() / 100L - lastMoveTime < 20L)
      return;
    i = 0;
    // initState 0 shifts the target to the right by the lead, and any other state shifts it to the
    // left.
    if (GameMidlet.player.initState == 0)
      i = GameMidlet.player.mapX * SoftKeyScreen.scale + shakeOffset;
    else
      i = GameMidlet.player.mapX * SoftKeyScreen.scale - shakeOffset;
    if (i > GameScreen.centerX && i < tileSize * World.mapWidth - GameScreen.centerX)
      targetX = i - GameScreen.centerX;

    // Puts the player at screen y = screenHeight - centerY + tileSize. This applies only while the
    // player is not within centerY - tileSize of the map's bottom.
    if (GameMidlet.player.mapY * SoftKeyScreen.scale <= World.mapHeight * tileSize - (GameScreen.centerY - tileSize))
      targetY = GameMidlet.player.mapY * SoftKeyScreen.scale - (GameScreen.screenHeight - (GameScreen.centerY - tileSize));
    // Pins the view to the left edge in DEFAULT_STATE when the player is within half a screen of
    // the left side. Otherwise it pins the view to the right edge near the right side.
    if (GameMidlet.player.initState == Actor.DEFAULT_STATE) {
      if (GameMidlet.player.mapX * SoftKeyScreen.scale < GameScreen.centerX)
        targetX = 0;
    } else if (GameMidlet.player.mapX * SoftKeyScreen.scale > World.mapWidth * tileSize - GameScreen.centerX)
      targetX = World.mapWidth * tileSize - GameScreen.screenWidth;
    clampToMap();
  }

  // centres the view on an axis where the map is smaller than the screen
  private static void clampToMap() {
    // levelFlags is read only for an in-range currentLevel, and vertical centring applies only to
    // levels flagged -1. A 240-pixel map on a 320-pixel screen gives -40.
    if (World.currentLevel >= 0 && World.currentLevel < World.levelFlags.length && World.levelFlags[World.currentLevel] == -1 && GameScreen.screenHeight > World.mapHeight * tileSize)
      scrollY = targetY = -(GameScreen.screenHeight - World.mapHeight * tileSize) / 2;
    if (GameScreen.screenWidth > World.mapWidth * tileSize)
      scrollX = targetX = -(GameScreen.screenWidth - World.mapWidth * tileSize) / 2;
  }

  /**
   * Dropping the instance makes the next getInstance build a fresh camera, with speedX and speedY
   * back at zero.
   */
  public static void clears() {
    instance = null;
    scrollX = scrollY = targetX = targetY = maxScrollX = maxScrollY = 0;
    lastMoveTime = 0;
    shakeOffset = tileSize = 0;
    frozen = false;
}

 static {
   // Registers the class with Static under id 23, then applies the static defaults through
   // cinitclone.
   Static.regClass(23);
   cinitclone();
 }

 public static void cinitclone()
 {
   frozen = false;
 }
}

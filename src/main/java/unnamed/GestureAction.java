/*
 * Sets the city mode for one gesture, looked up in CityScreen.sizeTable at the stored index.
 */
package unnamed;

import main.GameMidlet;

public final class GestureAction implements Action {

  private final int gestureIndex;

  GestureAction(int index) {
    gestureIndex = index;
  }

  public final void perform() {
    // Does nothing while the player's state is 2.
    if (GameMidlet.player.state != 2) {
      CityScreen.setMode(CityScreen.sizeTable[gestureIndex]);
    }
  }
}

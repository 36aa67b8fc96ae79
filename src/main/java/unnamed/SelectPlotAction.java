package unnamed;

import main.GameMidlet;

public final class SelectPlotAction implements Action {

  private final int plotIndex;

  SelectPlotAction(int index) {
    plotIndex = index;
  }

  public final void perform() {
    if (GameMidlet.player.state != 2) {
      CityScreen.setMode(CityScreen.sizeTable[plotIndex]);
    }
  }
}

package unnamed;

import main.GameScreen;

public final class ReturnToFarmAction implements Action {

  private final int farmId;

  ReturnToFarmAction(int id) {
    farmId = id;
  }

  public final void perform() {
    NetworkSender.getInstance().sendByteInt(1, farmId);
    GameScreen.showPvipSite();
  }
}
